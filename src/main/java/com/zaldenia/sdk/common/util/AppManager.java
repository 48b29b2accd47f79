/*
 * Lazily created singleton that keeps a list of live activities, so they can be finished one at a
 * time or all together.
 */
package com.zaldenia.sdk.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 界面栈：CommonActivity 创建时加入，销毁时移除
 */
public class AppManager {
    private static AppManager appManager;
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        if (appManager == null) appManager = new AppManager();
        return appManager;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    public void finishAllActivity() {
        // Loops over a copy, so removals from the list during the loop cannot break the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
