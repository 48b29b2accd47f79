package com.zaldenia.sdk.model.listener;

/**
 * Receives the outcome of a purchase (success/fail) and of a resent stored receipt (makeUp*).
 */
public interface IPurchasingListener {
    void success();//支付成功

    void fail();//支付失败

    void makeUpsuccess();//补单成功

    void makeUpFail();//补单失败
}
