/*
 * Host activity life-cycle events forwarded into the SDK, including onActivityResult; some calls
 * carry the activity or a context.
 */
package com.zaldenia.sdk.model.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 宿主Activity转发给SDK的生命周期
 */
public interface LifeCycle {
    void onPause();

    void onConfigurationChanged(Activity context);

    void onResume(Context context);

    void onDestroy();

    void onStart();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRestart(Context context);
}
