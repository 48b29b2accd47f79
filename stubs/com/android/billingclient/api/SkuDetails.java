package com.android.billingclient.api;

/** Stand-in for Google Play Billing's SkuDetails (see BillingClient): a product's id only. */
public class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
