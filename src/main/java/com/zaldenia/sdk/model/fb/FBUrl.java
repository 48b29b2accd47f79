/*
 * Drives the Facebook share, page-like and friend-invite actions for a game role and keeps its
 * activity list in step with the server. Each action stores the activity id on the shared RoleBean
 * and opens a Facebook dialog or page. On completion it asks the FBPresertenr presenter to report
 * the action. The presenter answers through onSuccueesData or failData, which rebuild
 * activityBeanList and pass results to the IFBReslut listener. Share and invite results arrive
 * only if the host forwards onActivityResult, and a like is reported only when the host calls
 * onRestart after openLike.
 */
package com.zaldenia.sdk.model.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook 分享、点赞、邀请好友及活动奖励的处理类
 */
public class FBUrl implements IView {
    /**
     * Created lazily by getFbPresertenr with this object as its view, so presenter results come
     * back to onSuccueesData and failData.
     */
    private FBPresertenr fbPresertenr;
    private IFBReslut ifbReslut;
    /**
     * The last list given to the listener; successful results replace it with the list returned by
     * getAwardList.
     */
    private List<ActivityBean> activityBeanList;
    /**
     * Taken from SPGameSdk at construction and shared by every request, so each action overwrites
     * its type or activity id before sending it.
     */
    private RoleBean roleBean;
    /**
     * Set by openLike and cleared by onRestart, so one page visit yields at most one like report.
     */
    private boolean isLike = false;
    //facebook分享组件
    private ShareDialog shareDialog;
    /**
     * One manager serves both the share and invite dialogs; it is created on first use and fed by
     * onActivityResult.
     */
    private CallbackManager callbackManager;
    /**
     * Context of the most recent call, passed to getAwardList when results arrive.
     */
    private Context mContext;

    public FBUrl() {
        roleBean = SPGameSdk.GAME_SDK.getRoleBean();
    }

    public void setIfbReslut(IFBReslut ifbReslut) {
        this.ifbReslut = ifbReslut;
    }

    public FBPresertenr getFbPresertenr() {
        if (fbPresertenr == null) {
            fbPresertenr = new FBPresertenr(this);
        }
        return fbPresertenr;
    }


    public void getActivityList(String lang, Context mContext) {
        // Without a role nothing is requested, and the listener gets no callback.
        if (roleBean == null) {
            LogUtil.e("用户角色信息未配置");
            return;
        }
        this.mContext = mContext;
        // The language is carried in the role's type field for this request.
        roleBean.setType(lang);
        getFbPresertenr().getActivityList(roleBean);
    }

    /**
     * 领取奖励
     *
     * @param activity_id
     */
    public void getAward(int activity_id, Context mContext) {
        this.mContext = mContext;
        // The int id is stored as text, so 12 becomes "12"; the GETAWARD tag routes the reply to
        // its branch in onSuccueesData.
        roleBean.setActivity_id(activity_id + "");
        getFbPresertenr().getAward(roleBean, "GETAWARD");
    }

    /**
     * facebook 分享
     *
     * @param url
     */
    public void shareContent(String url, Activity mContext, int activity_id) {
        if (roleBean != null) {
            roleBean.setActivity_id(activity_id + "");
        }
        this.mContext = mContext;
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        // The dialog is registered on the shared callback manager, so its result reaches the
        // callback below through onActivityResult.
        shareDialog = new ShareDialog(mContext);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // A completed share is reported with the role, whose activity id was set above; a
                // cancel reports nothing.
                getFbPresertenr().userShare(roleBean);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                if (ifbReslut != null) {
                    ifbReslut.reslutFacebookShareFail();
                }
            }
        });
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(content);
    }

    /**
     * 打开Facebook主页
     *
     * @param lp_fb_id
     * @param lp_fb_url
     */
    public void openLike(Activity mContext, String lp_fb_id, String lp_fb_url, int activity_id) {
        roleBean.setActivity_id(activity_id + "");
        this.mContext = mContext;
        // The flag marks a pending like; the report is sent from onRestart once the user comes
        // back from the page.
        isLike = true;
        openHome(mContext, lp_fb_id, lp_fb_url);
    }

    public void openHome(Activity mContext, String lp_fb_id, String lp_fb_url) {
        try {
            if (!TextUtils.isEmpty(lp_fb_id)) {
                // 尝试打开原生Facebook
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + lp_fb_id)));
            } else {
                Intent intent = new Intent(mContext, FBToolsWebActivity.class);
                intent.putExtra("url", lp_fb_url);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            // Fallback launch; a failure here is only printed.
            try {
                Intent intent = new Intent(mContext, FBToolsWebActivity.class);
                intent.putExtra("url", lp_fb_url);
                mContext.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void onRestart() {
        if (isLike) {
            isLike = false;
            // The flag is cleared before reporting, so repeated restarts do not send the like
            // again.
            getFbPresertenr().userLikes(roleBean);
        }

    }

    /**
     * facebook onActivityresult回调（在对应onActivityresult调用此方法）
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before any share or invite the manager is null, and results are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * facebook 邀请好友
     *
     * @param invite_url
     */
    public void openInvitableFriends(Activity context, String invite_url, int activity_id) {
        roleBean.setActivity_id(activity_id + "");
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        GameRequestDialog requestDialog = new GameRequestDialog(context);
        requestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        // The request's recipient ids go to the presenter together with the role,
                        // which carries the activity id.
                        getFbPresertenr().saveInviteAwardData(context, result.getRequestRecipients(), roleBean);
                    }


                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (ifbReslut != null) {
                            ifbReslut.reslutFacebookInviteFail();
                        }
                    }
                });
        // The invite URL is sent as the request's message text.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(invite_url)
                .build();
        requestDialog.show(content);
    }

    /**
     * Routes presenter results by tag; with no listener set, every result is dropped. Code 200
     * means success, and any other code goes to the matching fail callback.
     */
    @Override
    public void onSuccueesData(int code, String msg, Object obj, String tag) {
        if (ifbReslut != null) {
            switch (tag) {
                case "activityList":
                    if (code == 200) {
                        // Unchecked cast: the list result is taken to hold ActivityBean items, and
                        // a null list is reported as empty.
                        activityBeanList = (List<ActivityBean>) obj;
                        if (activityBeanList != null) {
                            // The fresh list passes through getAwardList with 0 for both the
                            // invite count and the activity id before the listener sees it.
                            activityBeanList = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean, 0);
                            ifbReslut.reslutActivityList(activityBeanList);
                        } else {
                            ifbReslut.reslutActivityList(new ArrayList<>());
                        }
                    } else {
                        ifbReslut.reslutFailList();
                    }
                    break;
                case "Share":
                    if (code == 200) {
                        JsonObject jsonObject = (JsonObject) obj;
                        // Only when state is 1 and finish is 2 is the list rebuilt for the
                        // returned activity id; otherwise the current list is re-sent unchanged.
                        // Either way, share success is reported.
                        if (jsonObject.get("state").getAsInt() == 1 && jsonObject.get("finish").getAsInt() == 2) {
                            int activity_id = jsonObject.get("activity_id").getAsInt();
                            activityBeanList = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean, activity_id);
                            ifbReslut.reslutActivityList(activityBeanList);
                        } else {
                            ifbReslut.reslutActivityList(activityBeanList);
                        }
                        ifbReslut.reslutFacebookShareSuccess();
                    } else {
                        ifbReslut.reslutFacebookShareFail();
                    }
                    break;
                case "Likes":
                    if (code == 200) {
                        JsonObject jsonObject = (JsonObject) obj;
                        // Same rule as Share: state 1 with finish 2 rebuilds the list for that
                        // activity before like success is reported.
                        if (jsonObject.get("state").getAsInt() == 1 && jsonObject.get("finish").getAsInt() == 2) {
                            int activity_id = jsonObject.get("activity_id").getAsInt();
                            activityBeanList = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean, activity_id);
                            ifbReslut.reslutActivityList(activityBeanList);
                        } else {
                            ifbReslut.reslutActivityList(activityBeanList);
                        }
                        ifbReslut.reslutFacebookLikeSuccess();
                    } else {
                        ifbReslut.relutFacebookLikeFail();
                    }
                    break;
                case "INVITE":
                    if (code == 200) {
                        JsonObject jsonObject = (JsonObject) obj;
                        // A reply without invite_num triggers no callback. A positive count, such
                        // as 3, goes to getAwardList with activity id 0.
                        if (jsonObject.has("invite_num")) {
                            int value = jsonObject.get("invite_num").getAsInt();
                            if (value > 0) {
                                activityBeanList = getFbPresertenr()
                                        .getAwardList(activityBeanList, value, mContext, roleBean, 0);
                                ifbReslut.reslutActivityList(activityBeanList);
                            } else {
                                ifbReslut.reslutActivityList(activityBeanList);
                            }
                        }
                    } else {
                        ifbReslut.reslutFacebookInviteFail();
                    }
                    break;
                case "GETAWARD":
                    if (code == 200) {
                        JsonObject jsonObject = (JsonObject) obj;
                        // The awarded activity id from the reply rebuilds the list before award
                        // success is reported.
                        int activity_id = jsonObject.get("activity_id").getAsInt();
                        activityBeanList = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean, activity_id);
                        ifbReslut.reslutActivityList(activityBeanList);
                        ifbReslut.reslutAwardSuccess();
                    } else {
                        ifbReslut.reslutAwardFail();
                    }
                    break;
            }
        }
    }


    @Override
    public void failData(int code, String msg, String tag) {
        // Only a failed list request is reported; share, like, invite and award failures send
        // nothing here.
        if (TextUtils.equals(tag, "activityList") && ifbReslut != null) {
            ifbReslut.reslutFailList();
        }
    }

    @Override
    public void onCompleted(String tag) {

    }

    @Override
    public void dismissDialog() {

    }


}
