/*
 * A single-instance enum that holds the API server URL, the upload URL and a lenient Gson. The
 * first getApiServerUrl() call picks the API host from the SDK parameter apiServer, caches it and
 * fills the upload URL along with it. The setters override either value directly.
 */
package com.zaldenia.sdk.common.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaldenia.sdk.common.manager.ConfigManager;

public enum HttpConfig {

    HttpConfig;

    private Gson gson;

    public String ApiServerUrl;
    public String uploadFileUrl;

    public Gson getGson() {
        if (gson == null)
            gson = new GsonBuilder().setLenient().create();
        return gson;
    }


    public String getApiServerUrl() {
        if (ApiServerUrl != null) {
            // A URL given by setUploadFileUrl stays.
            if (uploadFileUrl == null) uploadFileUrl = "http://record.primary-host.example";
            return ApiServerUrl;
        }

        // TextUtils.equals accepts null, so a missing apiServer falls through to the last branch.
        // For example, "smapi" picks the secondary api-server host, and any unknown value picks
        // the primary one.
        if (TextUtils.equals(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer(), "exserver")) {
            ApiServerUrl = "https://ex-server.primary-host.example";
            uploadFileUrl = "http://record.primary-host.example";
        } else if (TextUtils.equals(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer(), "smexserver")) {
            ApiServerUrl = "https://ex-server.secondary-host.example";
            uploadFileUrl = "http://record.primary-host.example";
        } else if (TextUtils.equals(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer(), "smapi")) {
            ApiServerUrl = "https://api-server.secondary-host.example";
            uploadFileUrl = "http://record.primary-host.example";
        } else {
            ApiServerUrl = "https://api-server.primary-host.example";
            uploadFileUrl = "http://record.primary-host.example";
        }

        return ApiServerUrl;
    }

    /**
     * Returns null until getApiServerUrl() or setUploadFileUrl() has run.
     */
    public String getUploadFileUrl() {

        return uploadFileUrl;
    }

    public void setUploadFileUrl(String uploadFileUrl) {
        this.uploadFileUrl = uploadFileUrl;
    }

    public void setApiServerUrl(String apiServerUrl) {
        ApiServerUrl = apiServerUrl;
    }
}
