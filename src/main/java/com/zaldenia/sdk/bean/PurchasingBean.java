package com.zaldenia.sdk.bean;

import com.google.gson.JsonObject;

/**
 * The server's order (pay/order). An empty third_party_link means Google Play; goods_list is keyed
 * by goods id, each entry with its billing item type in "subscribe".
 */
public class PurchasingBean {
    private String sdk_order_id;
    private String key;
    private String third_party_link;
    private JsonObject goods_list;

    public String getSdk_order_id() {
        return sdk_order_id;
    }

    public String getKey() {
        return key;
    }

    public String getThird_party_link() {
        return third_party_link;
    }

    public JsonObject getGoods_list() {
        return goods_list;
    }
}
