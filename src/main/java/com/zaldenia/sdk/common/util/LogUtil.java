/*
 * Logs error and info messages under one fixed tag, so all SDK output can be filtered together.
 */
package com.zaldenia.sdk.common.util;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtil {
    private static final String TAG = "SPGameSdk";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
