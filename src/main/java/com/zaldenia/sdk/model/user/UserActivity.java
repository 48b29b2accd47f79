/*
 * Shows the signed-in user's account and sends each button of the user centre to its screen.
 * baseInit registers the buttons and requests the user info; onSuccueesData keeps the reply in
 * userInfo and shows the account line and whichever binding button fits the login type. The points
 * button reads from that stored reply, so it does nothing until the request has succeeded.
 */
package com.zaldenia.sdk.model.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.auto.AutoLoginLogic;
import com.zaldenia.sdk.model.bind.UnbindEmailActivity;
import com.zaldenia.sdk.model.bind.UserbindEmailActivity;
import com.zaldenia.sdk.model.dialog.InviteDialogActivity;
import com.zaldenia.sdk.model.dialog.LoginTokenDialog;
import com.zaldenia.sdk.model.pointsmall.PointsMallProtActivity;

import java.util.HashMap;

/**
 * The user centre, opened by the float ball: binding (email for a Facebook account, account for a guest),
 * invite code, points mall, Facebook activities and logout.
 */
public class UserActivity extends CommonActivity<CommonPresenter> {
    /**
     * Null until a reply with code 200 arrives; each later reply replaces it.
     */
    private JsonObject userInfo;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_user;
    }

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.sp_user_close));
        setListener(findViewById(R.id.sp_user_bind_email));
        setListener(findViewById(R.id.sp_user_bind_guest));
        setListener(findViewById(R.id.sp_user_invite));
        setListener(findViewById(R.id.sp_user_points));
        setListener(findViewById(R.id.sp_user_facebook));
        setListener(findViewById(R.id.sp_user_logout));
        presenter.userInfo(new HashMap<String, Object>());
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        if (code != 200) return;
        userInfo = (JsonObject) data;
        // The reply must hold login_type and email; the account line shows both, separated by two
        // spaces.
        String loginType = userInfo.get("login_type").getAsString();
        ((TextView) findViewById(R.id.sp_user_account)).setText(loginType + "  " + userInfo.get("email").getAsString());
        // At most one of the two binding buttons is visible, chosen by comparing the login type
        // with entries 1 and 2 of AutoLoginLogic.loginTyeData; any other type hides both.
        findViewById(R.id.sp_user_bind_email).setVisibility(TextUtils.equals(loginType, AutoLoginLogic.loginTyeData[1]) ? View.VISIBLE : View.GONE);
        findViewById(R.id.sp_user_bind_guest).setVisibility(TextUtils.equals(loginType, AutoLoginLogic.loginTyeData[2]) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.sp_user_close) {
            AppManager.getAppManager().finishActivity(this);
        } else if (id == R.id.sp_user_bind_email) {
            IntentTool.setIntent(this, UserbindEmailActivity.class);
        } else if (id == R.id.sp_user_bind_guest) {
            IntentTool.setIntent(this, UnbindEmailActivity.class);
        } else if (id == R.id.sp_user_invite) {
            IntentTool.setIntent(this, InviteDialogActivity.class);
        } else if (id == R.id.sp_user_points && userInfo != null) {
            Bundle bundle = new Bundle();
            // Values are passed as strings whatever their JSON type, e.g. a numeric score 120
            // becomes "120".
            bundle.putString("score", userInfo.get("score").getAsString());
            bundle.putString("friend", userInfo.get("friend").getAsString());
            bundle.putString("notice_url", userInfo.get("notice_url").getAsString());
            IntentTool.setBundleIntent(this, PointsMallProtActivity.class, bundle);
        } else if (id == R.id.sp_user_facebook) {
            SPGameSdk.GAME_SDK.openFacebookActivity(this);
        } else if (id == R.id.sp_user_logout) {
            IntentTool.setIntent(this, LoginTokenDialog.class);
        }
    }
}
