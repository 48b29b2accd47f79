package com.zaldenia.sdk.model.listener;

/**
 * Receives the outcome of the SDK login screen.
 */
public interface ILoginListener {
    void loginSuccess(String uid, String session);//登录成功

    void loginFail();//登录失败

    /**
     * LoginActivity calls this on "closeLogin", just before it finishes itself.
     */
    void loginClose();//登录窗口关闭

    void logOut();//注销
}
