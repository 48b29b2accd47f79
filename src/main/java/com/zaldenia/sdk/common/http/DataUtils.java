package com.zaldenia.sdk.common.http;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * 请求体编码
 */
public class DataUtils {
    /**
     * The protocol's encoding of a request: Base64 (no line breaks) of the UTF-8 JSON text.
     * The server decodes it the same way.
     */
    public static String encodeRequest(JsonObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
