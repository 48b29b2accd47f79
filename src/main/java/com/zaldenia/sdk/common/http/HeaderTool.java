/*
 * A network interceptor that rebuilds each outgoing request: it sets Content-Type and
 * Content-Length from the request body and adds encoding, connection, app, game and SDK version
 * headers read from ConfigManager's SDK parameters. It then passes the request on down the chain.
 */
package com.zaldenia.sdk.common.http;

import com.zaldenia.sdk.common.manager.ConfigManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 添加请求头
 */

public class HeaderTool implements Interceptor {
    /**
     * Needs a request with a body that has a content type. An IOException reaches the caller.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        Request.Builder requestBuilder = request.newBuilder();
        // header() replaces any existing value, but the addHeader calls below append, so a header
        // that is already on the request would be sent twice.
        requestBuilder.header("Content-Type", body.contentType().toString());
        requestBuilder.header("Content-Length", String.valueOf(body.contentLength()))
                .method(request.method(), body);
        requestBuilder.addHeader("Accept-Encoding", "gzip");
        requestBuilder.addHeader("appId", ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID());
        requestBuilder.addHeader("gameId", ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId());
        requestBuilder.addHeader("Connection", "Keep-Alive");
        requestBuilder.addHeader("sdkVersion",ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName());
        request = requestBuilder.build();
        return chain.proceed(request);
    }
}
