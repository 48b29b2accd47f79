/*
 * Facebook activity requests built from a RoleBean. Each method turns the bean into a request map
 * with ConvertMap, sends it to an "fb/..." path, and the view gets the result under the tag given
 * here. Only the activity list is parsed into a typed result, a List of ActivityBean; the others
 * pass no type. getAwardList sends nothing and only updates an already loaded list.
 */
package com.zaldenia.sdk.model.fb;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.ConvertMap;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.List;
import java.util.Map;

/**
 * Facebook 活动的请求：活动列表、分享、点赞、邀请、领奖，回调到 FBUrl
 */
public class FBPresertenr extends CommonPresenter {

    /**
     * Uses the SDK-wide context from SPGameSdk rather than an activity passed in.
     */
    public FBPresertenr(IView view) {
        super(SPGameSdk.GAME_SDK.getmContext(), view);
    }

    public void getActivityList(RoleBean roleBean) {
        // The TypeToken keeps the generic List type so the reply can be parsed into ActivityBean
        // objects.
        request("fb/activityList", ConvertMap.ConvertObjToMap(roleBean), "activityList", new TypeToken<List<ActivityBean>>() {
        }.getType(), false);
    }

    /**
     * The tag is the caller's, so it can tell which reward reply is which.
     */
    public void getAward(RoleBean roleBean, String tag) {
        request("fb/award", ConvertMap.ConvertObjToMap(roleBean), tag, null, false);
    }

    public void userShare(RoleBean roleBean) {
        request("fb/share", ConvertMap.ConvertObjToMap(roleBean), "Share", null, false);
    }

    public void userLikes(RoleBean roleBean) {
        request("fb/likes", ConvertMap.ConvertObjToMap(roleBean), "Likes", null, false);
    }

    /**
     * 上报邀请到的好友（逗号分隔）
     */
    public void saveInviteAwardData(Activity activity, List<String> recipients, RoleBean roleBean) {
        Map<String, Object> map = ConvertMap.ConvertObjToMap(roleBean);
        // Example: recipients ["a","b"] are sent as "a,b"; an empty list is sent as an empty
        // string.
        map.put("recipients", TextUtils.join(",", recipients));
        request("fb/invite", map, "INVITE", null, false);
    }

    /**
     * 更新本地列表的状态（0 去完成, 1 领取, 2 已完成）：activityId 的活动前进一步（完成任务后可领取，领奖后完成）；
     * 邀请到好友（inviteNum > 0）时未完成的邀请活动变为可领取。
     */
    public List<ActivityBean> getAwardList(List<ActivityBean> list, int inviteNum, Context context, RoleBean roleBean, int activityId) {
        // Example: activity 7 at status 0 becomes 1, and at 1 or 2 it becomes 2; with inviteNum 3,
        // any other type "3" activity still at 0 becomes 1. The beans are changed in place and the
        // same list is returned.
        for (ActivityBean bean : list) {
            if (bean.getId() == activityId) {
                bean.setStatus(bean.getStatus() == 0 ? 1 : 2);
            } else if (inviteNum > 0 && bean.getStatus() == 0 && TextUtils.equals("3", bean.getType())) {
                bean.setStatus(1);
            }
        }
        return list;
    }
}
