/*
 * Immutable holder for the device's Android ID and the app's version code and name, as
 * ConfigManager.getApkInfo builds it from the package manager and secure settings.
 */
package com.zaldenia.sdk.bean;

/**
 * 应用信息：android id、版本号、版本名
 */
public class ApkInfo {
    private final String androidID;
    private final int appVersionCode;
    private final String appVersionName;

    public ApkInfo(String androidID, int appVersionCode, String appVersionName) {
        this.androidID = androidID;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
    }

    public String getAndroidID() {
        return androidID;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }
}
