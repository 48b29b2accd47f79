/*
 * Callbacks a presenter uses to hand request results back to a screen, each carrying the request's
 * tag.
 */
package com.zaldenia.sdk.common.mvp.view;

/**
 * 请求结果回调：tag 是请求标识，调用方按它分发
 */
public interface IView {
    void onSuccueesData(int code, String msg, Object data, String tag);

    void failData(int code, String msg, String tag);

    void onCompleted(String tag);

    void dismissDialog();
}
