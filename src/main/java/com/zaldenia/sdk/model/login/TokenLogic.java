/*
 * Stores tokens and init data as string keys in the "sp_token" SharedPreferences file through
 * SharedPreferenceTool. The InitBean is kept as Gson JSON and parsed again on each read, so each
 * getter built on it re-reads the stored text. Clearing writes an empty string rather than
 * removing the key.
 */
package com.zaldenia.sdk.model.login;

import android.content.Context;

import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;

/**
 * Keeps the init access token and InitBean, and the logged-in player's uid and login token.
 */
public class TokenLogic {
    private static final String FILE = "sp_token";

    /**
     * All reads and writes here go to the same file, so the keys must not clash.
     */
    private String get(Context context, String key) {
        return SharedPreferenceTool.getSPTool().getString(FILE, key, context);
    }

    private void save(Context context, String key, String value) {
        SharedPreferenceTool.getSPTool().saveObjKey(FILE, key, value, context);
    }

    //初始化时清除旧的token
    public void clearToken(Context context) {
        // Empties both tokens but keeps uid and the saved InitBean.
        save(context, "access_token", "");
        save(context, "login_token", "");
    }

    public void saveAccessToken(Context context, String accessToken, InitBean initBean) {
        save(context, "access_token", accessToken);
        // Kept next to the token so later reads of init settings need no new init request.
        save(context, "init_bean", HttpConfig.HttpConfig.getGson().toJson(initBean));
    }

    public String getAccessTokenKey(Context context) {
        return get(context, "access_token");
    }

    /**
     * Null until an init has succeeded.
     */
    public InitBean getInitBean(Context context) {
        return HttpConfig.HttpConfig.getGson().fromJson(get(context, "init_bean"), InitBean.class);
    }

    /**
     * These three getters go through getInitBean, so they need a successful init first.
     */
    public int getThree_level_status(Context context) {
        return getInitBean(context).getThree_level_status();
    }

    public String getDefray_key(Context context) {
        return getInitBean(context).getDefray_key();
    }

    public String getShareUrl(Context context) {
        return getInitBean(context).getShare_url();
    }

    //登录成功保存玩家uid和登录token
    public void saveLoginToken(Context context, String uid, String token) {
        // uid stays after clearLoginTokenKey; only the token is emptied.
        save(context, "uid", uid);
        save(context, "login_token", token);
    }

    public String getLoginToken(Context context) {
        return get(context, "login_token");
    }

    public String getUuidString(Context context) {
        return get(context, "uid");
    }

    public void clearLoginTokenKey(Context context) {
        save(context, "login_token", "");
    }

    /**
     * This build has no push service, so there is never an FCM token.
     */
    public String getFcmToken(Context context) {
        return "";
    }
}
