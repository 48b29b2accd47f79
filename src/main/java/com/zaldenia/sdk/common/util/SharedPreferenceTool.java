/*
 * Lazily created singleton that reads and writes string values in named private SharedPreferences
 * files.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;

/**
 * SDK 的本地存储：file 是 SharedPreferences 文件名
 */
public class SharedPreferenceTool {
    private static SharedPreferenceTool spTool;

    public static SharedPreferenceTool getSPTool() {
        if (spTool == null) spTool = new SharedPreferenceTool();
        return spTool;
    }

    /**
     * 未保存过时返回 ""
     */
    public String getString(String file, String key, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public void saveObjKey(String file, String key, String value, Context context) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getString right after sees the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
