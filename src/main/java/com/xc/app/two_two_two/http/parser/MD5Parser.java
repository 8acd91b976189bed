/*
 * Parses responses for an APK checksum lookup. A List target reads the whole body as a JSON array.
 * Any other target is decided by the body's integer state: 1 yields a GetApkMD5Response, and
 * anything else yields Boolean false.
 */
package com.xc.app.two_two_two.http.parser;

import com.alibaba.fastjson.JSON;
import com.xc.app.two_two_two.http.response.GetApkMD5Response;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class MD5Parser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Object o;

        // The List branch expects a bare JSON array as the body, with no wrapper object.
        if (resultClass==List.class){
            Type type= ParameterizedTypeUtil.getParameterizedType(resultType,List.class,0);
            o= JSON.parseArray(result,(Class<?>) type);
        }else {
            JSONObject obj=new JSONObject(result);
            // getInt throws if state is missing or not numeric, so the body must carry it.
            int state=obj.getInt("state");
            // resultClass is ignored here: state 1 maps the whole object, re-serialized by
            // String.valueOf, onto GetApkMD5Response, and any other state returns Boolean false,
            // so callers must accept either type.
            if (state==1){
                o=JSON.parseObject(String.valueOf(obj),GetApkMD5Response.class);
            }else {
                o=false;
            }
        }
        return o;
    }
}
