/*
 * Derives a device id by hashing the Android id together with manufacturer and model, giving a
 * 32-character lowercase hex string.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备唯一标识：android id 与设备型号的 MD5
 */
public class DeviceUniqueIdUtil {
    public static String getDeviceUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MD5Tool.getMD5Str(androidId + Build.MANUFACTURER + Build.MODEL);
    }
}
