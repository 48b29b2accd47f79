package com.zaldenia.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.dialog.NoticeDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's requests; every reply goes to the IView given (SPGameSdk), under the tags its
 * onSuccueesData switches on.
 */
public class SPGameSdkLogic {
    private IView iView;

    public SPGameSdkLogic(IView iView) {
        this.iView = iView;
    }

    private void request(Context context, String path, Map<String, Object> map, String tag) {
        new CommonPresenter(context, iView).request(path, map, tag, JsonObject.class, false);
    }

    //Init; type is "InitData" or "InitDataLogin"
    public void initData(Context context, String type) {
        new CommonPresenter(context, iView).request("sdk/init", new HashMap<String, Object>(), type, InitBean.class, true);
    }

    /**
     * Opens the init notice. Returns false for a blocking notice (notice_status 2): successInit is
     * then not sent, and closing NoticeDialog reports failInit.
     */
    public boolean dialogController(Context context, InitBean initBean) {
        if (initBean.getNotice_status() == 0) return true;
        IntentTool.setIntent(context, NoticeDialog.class);
        return initBean.getNotice_status() != 2;
    }

    //初始化返回的uid
    public void saveUidData(Context context, String uid) {
        SharedPreferenceTool.getSPTool().saveObjKey("sp_token", "init_uid", uid, context);
    }

    public String getUid(Context context) {
        return SharedPreferenceTool.getSPTool().getString("sp_token", "init_uid", context);
    }

    /**
     * The one end of every login (email, register, facebook, guest, auto): keeps the token and the
     * account, shows the float ball, tells the game, binds a copied invite code and closes the
     * login screen.
     */
    public void loginSuccess(Activity activity, JsonObject data, String username, String password) {
        String uid = data.get("uid").getAsString();
        String token = data.get("token").getAsString();
        SPGameSdk.GAME_SDK.getTokenLogic().saveLoginToken(activity, uid, token);
        SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLogin(activity, username, password, data.get("login_type").getAsString());
        SPGameSdk.GAME_SDK.setLogin(true);
        SPGameSdk.GAME_SDK.showFloatView();
        SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(uid, token);
        SPGameSdk.GAME_SDK.bindCode();
        AppManager.getAppManager().finishActivity(activity);
    }

    //绑定邀请码
    public void bindCode(Context context, String inviteCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", inviteCode);
        request(context, "user/bindCode", map, "bindCode");
    }

    public void reportRoleInfo(Context context, Map<String, Object> map) {
        request(context, "role/report", map, "reportRoleInfoResult");
    }

    public void logOut(Context context) {
        request(context, "user/logout", new HashMap<String, Object>(), "logOutResult");
    }

    //Pay type; the reply opens PurchasingActivity
    public void getPaygetState() {
        request(SPGameSdk.GAME_SDK.activity, "pay/state", new HashMap<String, Object>(), "payState");
    }

    /**
     * Resends the stored receipts of the logged-in player (and those stored without a uid), each
     * under its flow_order_id as the tag.
     */
    public void getLocalPayData() {
        Context context = SPGameSdk.GAME_SDK.getApplication();
        String uid = SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(context);
        JsonArray payData = SPGameSdk.GAME_SDK.getPurchasingLogic().getOrderLocalData();
        if (payData == null) return;
        for (JsonElement element : payData) {
            JsonObject order = element.getAsJsonObject();
            if (order.has("uid") && !TextUtils.equals(order.get("uid").getAsString(), uid)) continue;
            Map<String, Object> map = new HashMap<>();
            for (String key : new String[]{"flow_order_id", "sdk_order_id", "token", "product_id"})
                map.put(key, order.get(key).getAsString());
            request(context, "pay/googleReceipt", map, order.get("flow_order_id").getAsString());
        }
    }

    //Uploads a Google Play receipt; isLocal: store the receipt first so a failed upload is resent
    public void googlePlayReceipt(Purchase purchase, boolean isLocal) {
        googlePlayReceipt(purchase.getOrderId(), purchase.getDeveloperPayload(), purchase.getPurchaseToken(), purchase.getSku(), isLocal);
    }

    public void googlePlayReceipt(com.zaldenia.sdk.common.googlepay.Purchase purchase, boolean isLocal) {
        googlePlayReceipt(purchase.getOrderId(), purchase.getDeveloperPayload(), purchase.getToken(), purchase.getSku(), isLocal);
    }

    private void googlePlayReceipt(String flowOrderId, Object sdkOrderId, Object token, Object productId, boolean isLocal) {
        Map<String, Object> map = new HashMap<>();
        map.put("flow_order_id", flowOrderId);
        map.put("sdk_order_id", sdkOrderId);
        map.put("token", token);
        map.put("product_id", productId);
        if (isLocal) SPGameSdk.GAME_SDK.getPurchasingLogic().addOrderData(map);
        request(SPGameSdk.GAME_SDK.getApplication(), "pay/googleReceipt", map, flowOrderId);
    }

    public void clearPayData(String orderKey) {
        SPGameSdk.GAME_SDK.getPurchasingLogic().removeOrderData(orderKey);
    }
}
