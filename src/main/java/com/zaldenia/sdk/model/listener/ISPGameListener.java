package com.zaldenia.sdk.model.listener;

/**
 * SDK初始化与支付结果回调
 */
public interface ISPGameListener {
    void successInit();//初始化成功

    void failInit();//初始化失败

    void paySuccess();//补单上传成功

    void payFail();//补单上传失败
}
