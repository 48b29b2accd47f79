/*
 * Shows a screen whose only handled action, the login_out view, logs the player out of the SDK and
 * closes every activity tracked by AppManager.
 */
package com.zaldenia.sdk.model.dialog;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.CommonPresenter;

public class LoginTokenDialog extends CommonActivity<CommonPresenter> {
    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_logintoken;
    }

    @Override
    public void baseInit() {
        View viewById = findViewById(R.id.login_out);
        setListener(viewById);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // library R ids are not constants, so no switch here
        if (view.getId() == R.id.login_out) {
            // Clears the auto-login state and the saved login token first, then resets the login
            // flag and role info, notifies the login listener, closes the float view, reloads SDK
            // data, and only then finishes all activities.
            SPGameSdk.GAME_SDK.getAutoLoginLogic().logOut(this);
            SPGameSdk.GAME_SDK.getTokenLogic().clearLoginTokenKey(this);
            SPGameSdk.GAME_SDK.setLogin(false);
            SPGameSdk.GAME_SDK.setRoleInfo(null);
            SPGameSdk.GAME_SDK.getiLoginListener().logOut();
            SPGameSdk.GAME_SDK.closeFloatView();
            SPGameSdk.GAME_SDK.loadData();
            AppManager.getAppManager().finishAllActivity();
        }
    }
}
