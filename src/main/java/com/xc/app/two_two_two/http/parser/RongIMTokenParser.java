/*
 * Parses token responses that carry an integer code. A List target reads the whole body as an
 * array. Any other target is mapped from the nested result object when code is 200, and from the
 * whole body when it is not.
 */
package com.xc.app.two_two_two.http.parser;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class RongIMTokenParser implements ResponseParser {
    /**
     * Nothing is checked here, so every response goes straight to parse.
     */
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Object o;

        if (resultClass== List.class){
            Type type= ParameterizedTypeUtil.getParameterizedType(resultType,List.class,0);
            o=JSON.parseArray(result,(Class<?>)type);
        }else {
            JSONObject obj=new JSONObject(result);
            // getInt throws if code is missing or not numeric, and with code 200 getJSONObject
            // throws if result is absent or is not an object.
            if (obj.getInt("code")==200){
                String data =obj.getJSONObject("result").toString();
                o=JSON.parseObject(data,resultClass);
            }else {
                // Any non-200 code maps the whole body, so resultClass gets only the fields that
                // share names with the top-level keys.
                o=JSON.parseObject(result,resultClass);
            }
        }
        return o;
    }
}
