package com.zaldenia.sdk.common.billingclient;

import com.android.billingclient.api.Purchase;

/**
 * Results of Google Play billing, from BillingClientUtils (onResultSuccessData) or GooglePayTools
 * (onResultOldSuccessData). A purchase reported here is paid and consumed; its receipt still has to
 * be checked by the server.
 */
public interface IBillingListener {
    void onSuccess(int code, String msg);

    void onFail(int code, String msg);

    void onFinish();

    void onResultSuccessData(Purchase purchase);

    void onResultOldSuccessData(com.zaldenia.sdk.common.googlepay.Purchase purchase);
}
