package com.zaldenia.sdk.model.fb;

/**
 * Facebook 活动界面：从 FBToolsWebActivity 返回时回调
 */
public interface IFBMainReslut {
    void onBackFacebook();
}
