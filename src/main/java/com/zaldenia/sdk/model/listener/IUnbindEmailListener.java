/*
 * Host of the email binding pages; its fragments call open and close with string codes to move
 * between pages.
 */
package com.zaldenia.sdk.model.listener;

/**
 * 绑定邮箱各页面之间的切换：open("openInputEmail"/"openBindEmail", email)，close("closeInputEmail"/"closeBindEmail")
 */
public interface IUnbindEmailListener {
    void open(String code, String email);

    void close(String code);
}
