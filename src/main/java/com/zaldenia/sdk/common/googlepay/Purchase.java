/*
 * Immutable copy of the four values GooglePayTools takes from a Billing library purchase.
 * SPGameSdkLogic sends them to the server as flow_order_id, sdk_order_id, token and product_id.
 */
package com.zaldenia.sdk.common.googlepay;

/**
 * A Google Play purchase as GooglePayTools reports it.
 */
public class Purchase {
    private final String orderId;
    private final String developerPayload;
    private final String token;
    private final String sku;

    public Purchase(String orderId, String developerPayload, String token, String sku) {
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.token = token;
        this.sku = sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getSku() {
        return sku;
    }
}
