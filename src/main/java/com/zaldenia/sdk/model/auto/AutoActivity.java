/*
 * Screen that retries the saved login on start. baseInit reads the bundle, builds the login
 * parameters for the saved login type and calls the presenter. A 200 reply goes to the SDK's
 * loginSuccess. Any other code, or a failure, opens LoginActivity and finishes this screen.
 */
package com.zaldenia.sdk.model.auto;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Auto-login: logs the saved account (its "bundle": username, password, login_type) in again; if
 * that is refused, the login screen opens instead.
 */
public class AutoActivity extends CommonActivity<CommonPresenter> {
    private Bundle bundle;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_auto;
    }

    @Override
    public void baseInit() {
        // The caller must pass the bundle through IntentTool.setBundleIntent, which stores it
        // under "bundle"; it is read here without a null check.
        bundle = getIntent().getBundleExtra("bundle");
        ((TextView) findViewById(R.id.sp_auto_account)).setText(bundle.getString("username"));
        String loginType = bundle.getString(AutoLoginLogic.loginTypeKey);
        Map<String, Object> map = new HashMap<>();
        map.put(AutoLoginLogic.loginTypeKey, loginType);
        // Email logins send email and password. Facebook logins reuse the username and password
        // slots for facebook_id and facebook_token. Any other type, guest included, sends only the
        // username, as device.
        if (TextUtils.equals(loginType, AutoLoginLogic.loginTyeData[0])) {
            map.put("email", bundle.getString("username"));
            map.put("password", bundle.getString("password"));
        } else if (TextUtils.equals(loginType, AutoLoginLogic.loginTyeData[1])) {
            map.put("facebook_id", bundle.getString("username"));
            map.put("facebook_token", bundle.getString("password"));
        } else {
            map.put("device", bundle.getString("username"));
        }
        presenter.login(map, "autoLogin");
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        if (code == 200) {
            // data is a JsonObject because login passes no result type to request.
            SPGameSdk.GAME_SDK.getSpGameSdkLogic().loginSuccess(this, (JsonObject) data, bundle.getString("username"), bundle.getString("password"));
        } else {
            // Sending a refused login through failData makes it take the same path as a network
            // error.
            failData(code, msg, tag);
        }
    }

    @Override
    public void failData(int code, String msg, String tag) {
        super.failData(code, msg, tag);
        IntentTool.setIntent(this, LoginActivity.class);
        // Removing this screen from the stack and finishing it leaves the newly opened login
        // screen in its place.
        AppManager.getAppManager().finishActivity(this);
    }
}
