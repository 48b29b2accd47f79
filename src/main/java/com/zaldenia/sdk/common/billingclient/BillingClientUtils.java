/*
 * getBillingClient must run before the other methods, because it creates billingClient, which they
 * use directly. A purchase request is held as billingFlow. It runs at once if the client is ready;
 * otherwise onBillingSetupFinished runs it after passing the unconsumed purchases to consume.
 * Every result goes to the listener given to setiBillingListener, so that listener must be set
 * before connecting.
 */
package com.zaldenia.sdk.common.billingclient;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * Google Play Billing: connects, launches a purchase, consumes what was bought and hands each
 * consumed purchase to the listener (onResultSuccessData) for the receipt upload. Once connected it
 * also hands on purchases left unconsumed earlier (lost orders). A cancelled or failed purchase is
 * reported through onFail.
 */
public class BillingClientUtils implements PurchasesUpdatedListener {
    private BillingClient billingClient;
    private IBillingListener iBillingListener;
    private Activity activity;
    /**
     * GooglePayTools sets its order number here. It is attached to each purchase launched
     * afterwards.
     */
    private String developerId;
    //连接完成前要求的购买，连接后进行
    private Runnable billingFlow;

    public void getBillingClient(Activity activity) {
        this.activity = activity;
        // Registering this object as the listener means the outcome of launchBillingFlow arrives
        // at onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup is reported once through onFail, and billingFlow does not run, so
                // a purchase waiting for the connection never starts.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    onFail(billingResult);
                    return;
                }
                // Only in-app purchases are queried, so unconsumed subscription purchases are not
                // handed on here.
                List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                if (purchases != null) {
                    for (Purchase purchase : purchases) consume(purchase);//丢单
                }
                // This runs a purchase that was requested before setup finished.
                if (billingFlow != null) billingFlow.run();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Each call replaces billingFlow, so only the latest request waits for the connection.
     * productId and itemType are captured by the Runnable.
     */
    public void querySkuDetailsAsyncAndlaunchBillingFlow(String productId, String itemType) {
        billingFlow = new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(productId)).setType(itemType).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        // For an unknown product id the list is empty, and the code passed to
                        // onFail is the query's own code, which can still be OK.
                        if (list == null || list.isEmpty()) {
                            onFail(billingResult);
                            return;
                        }
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(list.get(0)).setObfuscatedAccountId(developerId).build();
                        BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
                        // A launch that fails, for example because the item is already owned, is
                        // reported at once. A successful launch reports its outcome later through
                        // onPurchasesUpdated.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) onFail(result);
                    }
                });
            }
        };
        if (billingClient.isReady()) billingFlow.run();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A user cancel and a failure both arrive here, and only the response code tells them
        // apart.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
            onFail(billingResult);//取消或失败
            return;
        }
        // Each purchase is consumed before the listener hears of it, so the same item can be
        // bought again.
        for (Purchase purchase : list) consume(purchase);
    }

    //消耗之后交给监听上传收据；消耗失败的订单留在google play，下次连接时再交
    private void consume(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The listener receives the Purchase captured from the enclosing call, not one
                    // looked up by purchaseToken.
                    iBillingListener.onResultSuccessData(purchase);
                } else {
                    onFail(billingResult);
                }
            }
        });
    }

    private void onFail(BillingResult billingResult) {
        iBillingListener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
    }

    public void setiBillingListener(IBillingListener iBillingListener) {
        this.iBillingListener = iBillingListener;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public void endBillingConnection() {
        billingClient.endConnection();
    }
}
