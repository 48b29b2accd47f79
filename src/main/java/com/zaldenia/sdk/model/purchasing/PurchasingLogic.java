package com.zaldenia.sdk.model.purchasing;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;

import java.util.Map;

/**
 * Pay data: the Google Play key and goods id of the last order, and the receipts whose upload has
 * not succeeded yet. Receipts are kept in shared preferences, keyed by flow_order_id, each with the
 * uid of the user who paid, so every PurchasingActivity and the SDK read the same list, also after a
 * restart.
 */
public class PurchasingLogic {
    private static final String PAY_FILE = "sp_pay";
    private static final String ORDER_KEY = "order_data";

    public String getGPkey(Context context) {
        return SharedPreferenceTool.getSPTool().getString(PAY_FILE, "gp_key", context);
    }

    public void saveKey(Context context, String key) {
        SharedPreferenceTool.getSPTool().saveObjKey(PAY_FILE, "gp_key", key, context);
    }

    public void saveGPGoogleId(Context context, String googleId) {
        SharedPreferenceTool.getSPTool().saveObjKey(PAY_FILE, "gp_google_id", googleId, context);
    }

    //保存收据（没有上传成功的订单，便于补单）
    public void addOrderData(Map<String, Object> orderData) {
        JsonObject order = HttpConfig.HttpConfig.getGson().toJsonTree(orderData).getAsJsonObject();
        order.addProperty("uid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication()));
        JsonObject orders = getOrders();
        orders.add(String.valueOf(orderData.get("flow_order_id")), order);
        saveOrders(orders);
    }

    public void removeOrderData(String flowOrderId) {
        JsonObject orders = getOrders();
        orders.remove(flowOrderId);
        saveOrders(orders);
    }

    public JsonArray getOrderLocalData() {
        JsonArray orderList = new JsonArray();
        for (Map.Entry<String, JsonElement> order : getOrders().entrySet()) {
            orderList.add(order.getValue());
        }
        return orderList;
    }

    private JsonObject getOrders() {
        String orders = SharedPreferenceTool.getSPTool().getString(PAY_FILE, ORDER_KEY, SPGameSdk.GAME_SDK.getApplication());
        return TextUtils.isEmpty(orders) ? new JsonObject() : HttpConfig.HttpConfig.getGson().fromJson(orders, JsonObject.class);
    }

    private void saveOrders(JsonObject orders) {
        SharedPreferenceTool.getSPTool().saveObjKey(PAY_FILE, ORDER_KEY, orders.toString(), SPGameSdk.GAME_SDK.getApplication());
    }
}
