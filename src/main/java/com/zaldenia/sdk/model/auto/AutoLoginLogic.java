/*
 * Stores the last logged-in account as one JSON string in the sp_auto_login preferences file. For
 * email logins it also keeps a deduplicated list of emails there. saveLogin writes both, autoLogin
 * reads the account back, and logOut blanks it. The history pair of methods reads and writes the
 * email list.
 */
package com.zaldenia.sdk.model.auto;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the account used for auto-login and the emails shown in the login dropdown.
 */
public class AutoLoginLogic {
    private static final String FILE = "sp_auto_login";
    /**
     * Shared with AutoActivity, which reads the login type from its bundle under this same name.
     */
    public static String loginTypeKey = "login_type";
    //邮箱, facebook, 游客
    public static String[] loginTyeData = {"email", "facebook", "guest"};

    /**
     * Returns username, password and login_type of the saved account, or null when none is saved.
     */
    public Map<String, Object> autoLogin(Context context) {
        String account = SharedPreferenceTool.getSPTool().getString(FILE, "account", context);
        if (TextUtils.isEmpty(account)) return null;
        // Parsed into a plain HashMap; the three values were saved as strings, so they come back
        // as strings.
        return HttpConfig.HttpConfig.getGson().fromJson(account, HashMap.class);
    }

    public void logOut(Context context) {
        // Storing "" makes autoLogin return null, the same as never having saved an account.
        SharedPreferenceTool.getSPTool().saveObjKey(FILE, "account", "", context);
    }

    public void saveLogin(Context context, String username, String password, String loginType) {
        JsonObject account = new JsonObject();
        account.addProperty("username", username);
        account.addProperty("password", password);
        account.addProperty(loginTypeKey, loginType);
        SharedPreferenceTool.getSPTool().saveObjKey(FILE, "account", account.toString(), context);
        // Only email logins go into the history; facebook and guest accounts stop once the account
        // is saved.
        if (!TextUtils.equals(loginType, loginTyeData[0])) return;
        // An email is kept once in the history, as {"email": ...} under "loginData".
        JsonObject history = getLoginHistory(context);
        JsonObject email = new JsonObject();
        email.addProperty("email", username);
        // JsonArray.contains compares by JSON equality, so logging in twice with the same email
        // keeps a single entry.
        if (!history.getAsJsonArray("loginData").contains(email)) history.getAsJsonArray("loginData").add(email);
        saveLoginHistory(context, history);
    }

    //登录历史记录 {"loginData":[{"email":..}]}
    public JsonObject getLoginHistory(Context context) {
        String history = SharedPreferenceTool.getSPTool().getString(FILE, "history", context);
        // A stored history is returned as saved. Otherwise a new object with an empty loginData
        // array is returned, so a first email login has an array to add to.
        if (!TextUtils.isEmpty(history)) return HttpConfig.HttpConfig.getGson().fromJson(history, JsonObject.class);
        JsonObject obj = new JsonObject();
        obj.add("loginData", new JsonArray());
        return obj;
    }

    public void saveLoginHistory(Context context, JsonObject history) {
        SharedPreferenceTool.getSPTool().saveObjKey(FILE, "history", history.toString(), context);
    }
}
