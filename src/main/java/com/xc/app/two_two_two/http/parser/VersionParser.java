/*
 * Parses version responses. A List target reads the whole body as a JSON array. Any other target
 * yields a VersionResponse: it is mapped from the nested version object when state is 1, and built
 * with the no-arg constructor otherwise.
 */
package com.xc.app.two_two_two.http.parser;

import com.alibaba.fastjson.JSON;
import com.xc.app.two_two_two.http.response.VersionResponse;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class VersionParser implements ResponseParser {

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
            JSONObject obj=new JSONObject(result);
            // getInt throws if state is missing or not numeric.
            int state=obj.getInt("state");
            if (state==1){
                // With state 1, getJSONObject throws unless version is an object; its text is
                // handed to fastjson, and resultClass is ignored.
                JSONObject version=obj.getJSONObject("version");
                o=JSON.parseObject(String.valueOf(version),VersionResponse.class);
            }else{
                // Any state other than 1 still returns a VersionResponse rather than null, so
                // callers always get an object back.
                o=new VersionResponse();
            }
        }
        return o;
    }
}
