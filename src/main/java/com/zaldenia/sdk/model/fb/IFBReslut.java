/*
 * Callbacks for FBUrl results: the refreshed activity list, a failed list load, and success or
 * failure of award, like and share actions, plus invite failure.
 */
package com.zaldenia.sdk.model.fb;

import java.util.List;

public interface IFBReslut {

    /**
     * 返回最新的活动列表
     * @param activityBeanList
     */
    void reslutActivityList(List<ActivityBean> activityBeanList);

    void reslutFailList();

    void reslutAwardSuccess();

    void reslutAwardFail();

    void reslutFacebookLikeSuccess();

    void relutFacebookLikeFail();

    void reslutFacebookShareSuccess();

    void reslutFacebookShareFail();

    void reslutFacebookInviteFail();
}
