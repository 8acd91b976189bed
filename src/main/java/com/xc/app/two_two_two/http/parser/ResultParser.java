/*
 * Parses responses that wrap their payload in a boolean state and a result array. A List target
 * gets the result elements only when state is true, and an empty list otherwise. Any other target
 * is mapped from the whole body.
 */
package com.xc.app.two_two_two.http.parser;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class ResultParser implements ResponseParser {
    /**
     * Nothing is checked here, so every response goes straight to parse.
     */
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Object o;
        if (resultClass==List.class){
            JSONObject obj=new JSONObject(result);
            // getBoolean throws if state is missing or is neither a boolean nor the text true or
            // false.
            boolean state=obj.getBoolean("state");
            if (state){
                JSONArray  arr=obj.getJSONArray("result");
                String data=arr.toString();
                // The element type is the first type argument of resultType and must be a plain
                // class; {"state":true,"result":[{},{}]} gives two elements.
                Type type= ParameterizedTypeUtil.getParameterizedType(resultType,List.class,0);
                o= JSON.parseArray(data,(Class<?>) type);
            }else {
                // A false state carries no "result": the List target gets an empty list.
                o=new ArrayList<>();
            }
        }else {
            // A non-List target such as GroupByDateResponse is mapped from the whole body, so its
            // result field is filled without state being consulted.
            o=JSON.parseObject(result,resultClass);
        }
        return o;
    }
}
