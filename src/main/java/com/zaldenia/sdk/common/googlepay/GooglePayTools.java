package com.zaldenia.sdk.common.googlepay;

import android.app.Activity;
import android.content.Intent;

import com.zaldenia.sdk.common.billingclient.BillingClientUtils;
import com.zaldenia.sdk.common.billingclient.IBillingListener;

/**
 * The SDK's older Google Play path (defray_key other than "1"). It reaches Google Play through
 * BillingClientUtils and reports each bought purchase as a googlepay.Purchase
 * (onResultOldSuccessData).
 */
public class GooglePayTools {
    private final Activity activity;
    private final IBillingListener iBillingListener;
    private BillingClientUtils billingClientUtils;
    private String mOrderNo, itemType, mSkuGas;

    public GooglePayTools(Activity activity, IBillingListener iBillingListener) {
        this.activity = activity;
        this.iBillingListener = iBillingListener;
    }

    /**
     * @param key the app's Google Play key. Receipts are not checked here: the server checks each
     *            one (pay/googleReceipt) before the purchase counts.
     */
    public void initHelper(String key) {
        billingClientUtils = new BillingClientUtils();
        billingClientUtils.setiBillingListener(new IBillingListener() {
            @Override
            public void onSuccess(int code, String msg) {
            }

            @Override
            public void onFail(int code, String msg) {
                iBillingListener.onFail(code, msg);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResultSuccessData(com.android.billingclient.api.Purchase purchase) {
                iBillingListener.onResultOldSuccessData(new Purchase(purchase.getOrderId(),
                        purchase.getDeveloperPayload(), purchase.getPurchaseToken(), purchase.getSku()));
            }

            @Override
            public void onResultOldSuccessData(Purchase purchase) {
            }
        });
    }

    //Looks for unconsumed (lost) orders: BillingClientUtils reports them once connected
    public void startQuery() {
        billingClientUtils.getBillingClient(activity);
    }

    public void startToPay() {
        billingClientUtils.getBillingClient(activity);
        billingClientUtils.setDeveloperId(mOrderNo);
        billingClientUtils.querySkuDetailsAsyncAndlaunchBillingFlow(mSkuGas, itemType);
    }

    //Google Play Billing answers through the billing listener, not through activity results
    public void getHandleActivityResultData(int requestCode, int resultCode, Intent data) {
    }

    public void dis() {
        if (billingClientUtils != null) billingClientUtils.endBillingConnection();
    }

    public void setmOrderNo(String mOrderNo) {
        this.mOrderNo = mOrderNo;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setmSkuGas(String mSkuGas) {
        this.mSkuGas = mSkuGas;
    }
}
