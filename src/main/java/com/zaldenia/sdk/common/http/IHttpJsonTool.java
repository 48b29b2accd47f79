/*
 * A single Retrofit POST whose path is given per call through @Url. Both the body and the reply
 * are raw JSON objects.
 */
package com.zaldenia.sdk.common.http;

import com.google.gson.JsonObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * SDK 接口请求：path 相对于 HttpConfig.getApiServerUrl()，例如 "user/login"
 */
public interface IHttpJsonTool {
    @POST
    Observable<JsonObject> post(@Url String path, @Body JsonObject body);
}
