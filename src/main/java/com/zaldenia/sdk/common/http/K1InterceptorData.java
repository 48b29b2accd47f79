/*
 * A network interceptor for the shared client from HttpClientTools. It rewrites each request with
 * a Content-Type and Content-Length taken from the body, adds encoding, connection, app and game
 * headers, then forwards the request. Responses other than 200, and I/O errors, are handed to
 * CrashFileManager.
 */
package com.zaldenia.sdk.common.http;

import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.util.crashreport.CrashFileManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 添加请求头
 */

public class K1InterceptorData implements Interceptor {
    /**
     * Adds the same headers as HeaderTool except sdkVersion, and records failures with
     * CrashFileManager. An IOException is recorded, then reaches the caller.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        try {
            RequestBody body = request.body();
            Request.Builder requestBuilder = request.newBuilder();
            requestBuilder.header("Content-Type", body.contentType().toString());
            requestBuilder.header("Content-Length", String.valueOf(body.contentLength()))
                    .method(request.method(), body);
            requestBuilder.addHeader("Accept-Encoding", "gzip");
            requestBuilder.addHeader("appId", ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID());
            requestBuilder.addHeader("gameId", ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId());
            requestBuilder.addHeader("Connection", "Keep-Alive");
            request = requestBuilder.build();
            response = chain.proceed(request);
            // Any status other than 200, including other 2xx codes, is recorded with the response
            // message and URL, and the response is still returned to the caller.
            if (response.code() != 200)
                CrashFileManager.getInstance().saveCrashInfoHttp(response.message(), request.url().url().toString());

        } catch (IOException e) {
            // Only IOException is caught here, so other exceptions, such as one from a request
            // without a body, pass through unrecorded.
            CrashFileManager.getInstance().saveCrashInfo(e, request.url().url().toString());
            throw e;
        }
        return response;
    }
}
