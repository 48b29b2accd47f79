/*
 * Fixed settings that ConfigManager.getSdkParam deserializes from JSON. The file's keys must match
 * these field names. The getter names differ from the fields: for example, getmAppID returns
 * appId.
 */
package com.zaldenia.sdk.bean;

/**
 * SDK 配置，来自 assets/sdk_param.json
 */
public class SdkParam {
    private String appId;
    private String gameId;
    private String versionName;
    private String apiServer;
    private String appKey;
    private String channelName;

    public String getmAppID() {
        return appId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getApiServer() {
        return apiServer;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getmChanneName() {
        return channelName;
    }
}
