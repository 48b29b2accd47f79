package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's Purchase (see BillingClient), with getSku() as before 4.0. Only
 * BillingClient makes one; its developer payload is the account id given to the billing flow.
 */
public class Purchase {
    private final String orderId;
    private final String developerPayload;
    private final String purchaseToken;
    private final String sku;

    Purchase(String orderId, String developerPayload, String purchaseToken, String sku) {
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
