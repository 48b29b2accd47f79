/*
 * Gives the app one UUID that lasts across restarts. The constructor loads it from preferences,
 * creating and saving a random one the first time, and getUuid returns the cached value.
 */
package com.zaldenia.sdk.common.util.uuid;

import android.content.Context;
import android.text.TextUtils;

import com.zaldenia.sdk.common.util.SharedPreferenceTool;

import java.util.UUID;

/**
 * 设备 UUID：第一次生成后保存在本地，以后一直用同一个
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_uuid";
    private static UUID uuid;

    public DeviceUuidFactory(Context context) {
        // uuid is static, so only the first construction in the process reads or writes
        // preferences.
        if (uuid != null) return;
        String id = SharedPreferenceTool.getSPTool().getString(PREFS_FILE, PREFS_DEVICE_ID, context);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SharedPreferenceTool.getSPTool().saveObjKey(PREFS_FILE, PREFS_DEVICE_ID, id, context);
        }
        uuid = UUID.fromString(id);
    }

    /**
     * null until the constructor has run once
     */
    public static UUID getUuid() {
        return uuid;
    }
}
