/*
 * Single-instance enum holding configuration shared across the SDK. isNetWorkDialog checks
 * connectivity and also stores the application context. getContext falls back to that stored
 * context until the SDK has an application. getSdkParam and getApkInfo load lazily through
 * getContext and cache the first result that is not null, so one of those two contexts must exist
 * before either getter runs.
 */
package com.zaldenia.sdk.common.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.ApkInfo;
import com.zaldenia.sdk.bean.SdkParam;
import com.zaldenia.sdk.common.http.HttpConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * SDK 配置：网络检查、assets/sdk_param.json、应用信息
 */
public enum ConfigManager {
    CONFIG_MANAGER;

    private Context context;
    private SdkParam sdkParam;
    private ApkInfo apkInfo;

    /**
     * Without a connected network the user is told so in a dialog, and false is returned.
     * The context (an Activity) is also kept for the settings below.
     */
    @SuppressWarnings("deprecation")
    public boolean isNetWorkDialog(Context context) {
        // The application context is stored, not the Activity passed in.
        this.context = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) return true;
        // The dialog is built on the Activity passed in, because a dialog needs a window context.
        new AlertDialog.Builder(context)
                .setMessage(R.string.sp_network_error)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return false;
    }

    /**
     * The SDK's application once init has set it, else the last context given to isNetWorkDialog.
     */
    private Context getContext() {
        return SPGameSdk.GAME_SDK.getApplication() != null ? SPGameSdk.GAME_SDK.getApplication() : context;
    }

    public SdkParam getSdkParam() {
        if (sdkParam == null) {
            // try-with-resources closes the reader, and with it the asset stream, even when
            // parsing throws.
            try (Reader reader = new InputStreamReader(getContext().getAssets().open("sdk_param.json"), StandardCharsets.UTF_8)) {
                sdkParam = HttpConfig.HttpConfig.getGson().fromJson(reader, SdkParam.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sdkParam;
    }

    public ApkInfo getApkInfo() {
        if (apkInfo == null) {
            Context ctx = getContext();
            try {
                PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                apkInfo = new ApkInfo(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID),
                        info.versionCode, info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is not found, apkInfo stays null and the lookup is retried on the
                // next call.
                e.printStackTrace();
            }
        }
        return apkInfo;
    }
}
