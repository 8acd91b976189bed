/*
 * Parses registration responses. A List target reads the whole body as a JSON array. Any other
 * target is read into an org.json object, written back to text, and mapped onto RegisterResponse.
 */
package com.xc.app.two_two_two.http.parser;

import com.alibaba.fastjson.JSON;
import com.xc.app.two_two_two.http.response.RegisterResponse;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class RegisterParser implements ResponseParser {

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
            Type type= ParameterizedTypeUtil.getParameterizedType(resultType,List.class,0);
            o= JSON.parseArray(result,(Class<?>) type);
        }else {
            // The org.json pass makes a body that is not a JSON object fail with JSONException;
            // the result is always a RegisterResponse, whatever resultClass asks for.
            JSONObject obj=new JSONObject(result);
            o=JSON.parseObject(String.valueOf(obj),RegisterResponse.class);
        }
        return o;
    }
}
