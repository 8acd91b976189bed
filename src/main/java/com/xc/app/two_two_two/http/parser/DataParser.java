/*
 * Turns a JSON response into Java objects with fastjson. A List target is filled from the body's
 * top-level data array, and any other target is filled from the whole body. Elements get their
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

public class DataParser implements ResponseParser {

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
            // The element type is the first type argument of resultType and must be a plain class
            // for the cast; List<Foo> with {"data":[{},{}]} gives two Foo objects. getJSONArray
            // throws if data is missing or is not an array.
            JSONObject obj=new JSONObject(result);
            JSONArray  arr=obj.getJSONArray("data");
            String data=arr.toString();
            Type type= ParameterizedTypeUtil.getParameterizedType(resultType,List.class,0);
            o= JSON.parseArray(data,(Class<?>) type);
        }else {
            o=JSON.parseObject(result,resultClass);
        }
        return o;
    }
}
