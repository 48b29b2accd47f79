/*
 * Starts activities, optionally passing a Bundle or an int extra. Every method goes through start,
 * so the task-flag rule applies to all of them.
 */
package com.zaldenia.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 打开界面
 */
public class IntentTool {
    /**
     * setStringIntent 传的 int 的 key，接收方用 getIntExtra(IntentTool.strType, 0) 读取
     */
    public static String strType = "strType";

    public static void setIntent(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    /**
     * Bundle 放在 extra "bundle" 下，接收方用 getIntent().getBundleExtra("bundle") 读取
     */
    public static void setBundleIntent(Context context, Class<?> cls, Bundle bundle) {
        start(context, new Intent(context, cls).putExtra("bundle", bundle));
    }

    public static void setStringIntent(Context context, Class<?> cls, int what) {
        start(context, new Intent(context, cls).putExtra(strType, what));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
