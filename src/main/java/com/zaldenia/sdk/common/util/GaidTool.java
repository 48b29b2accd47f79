package com.zaldenia.sdk.common.util;

import android.content.Context;

/**
 * Google 广告 id（GAID）
 */
public class GaidTool {
    /**
     * The advertising id is given only by Google Play services, which this build does not
     * include, so it is always "" here.
     */
    public static String getGaidStr(Context context) {
        return "";
    }
}
