/*
 * Shared Gson wrapper that parses JSON text into a given class, returning null for null, blank or
 * malformed input.
 */
package com.velnetor.rylib.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON解析；空文本或格式错误时返回null
 */
public class GsonMapper {

    private static final GsonMapper instance = new GsonMapper();
    private final Gson gson = new Gson();

    public static GsonMapper getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> cls) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            // Gson's syntax errors are subclasses of JsonParseException, so they are logged and
            // turned into null here.
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            LogUtil.e("GsonMapper", e);
            return null;
        }
    }
}
