/*
 * Turns a JSON response into Java objects with fastjson. A List target is built from the body's
 * top-level newsList array, and any other target is mapped from the whole body. Elements get their
 * type from resultType.
 */
package com.xc.app.two_two_two.http.parser;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class NewsParser implements ResponseParser {

    /**
     * Nothing is checked here, so every response goes straight to parse.
     */
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result)  throws Throwable{
        Object o;
        if (resultClass==List.class){
            // The element type must be a plain class for the cast; for List<Item>, a body
            // {"newsList":[{},{},{}]} gives three Item objects. getJSONArray throws if newsList is
            // missing or is not an array.
            JSONObject obj=new JSONObject(result);
            JSONArray  arr=obj.getJSONArray("newsList");
            String data=arr.toString();
            Type type= ParameterizedTypeUtil.getParameterizedType(resultType,List.class,0);
            o= JSON.parseArray(data,(Class<?>) type);
        }else {
            o=JSON.parseObject(result,resultClass);
        }
        return o;
    }
}
