/*
 * Callback run when the user taps the tip image.
 */
package com.zaldenia.sdk.common.view.showtips;

/**
 * 提示图片被点击（"知道了"）
 */
public interface ShowTipsViewInterface {
    void gotItClicked();
}
