/*
 * Shows Facebook reward activities as pages of a ViewPager, split into Share, Like and Invite tabs
 * with a row of page dots beneath. baseInit registers the activity as the SDK's IFBMainReslut and
 * as FBUrl's IFBReslut, then asks FBUrl for the list. reslutActivityList sorts the beans by type
 * and hands the current tab's list to updateDataList. Tapping a tab rebuilds the pager for that
 * tab, while tapping an item's activity_btn runs its Facebook action or claims its award and marks
 * the next refresh as an in-place update.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.ArrayList;
import java.util.List;

public class FBMainAcitivty extends CommonActivity<CommonPresenter>implements IFBReslut,IFBMainReslut {
    private ViewPager viewPager;
    private FBViewpageAdapter fbViewpageAdapter;
    private List<ActivityBean>listShareBean;
    private List<ActivityBean>listLikeBean;
    private List<ActivityBean>listInviteBean;
    /**
     * Tab currently shown, one of "Share", "Like" or "Invite"; reslutActivityList reads it to
     * choose which list to refresh, so a list arriving later lands on the tab the user is viewing.
     */
    private String typeLoad="Share";
    private Button open_fbshare, open_fblike, open_fbinvite;
    private FBUrl fbUrl;
    /**
     * Set by an item tap so the next updateDataList call only swaps data into the existing adapter
     * instead of rebuilding pager and dots; that call resets it to false.
     */
    private boolean isUpdate = false;
    private LinearLayout linearLayout; // 装点的容器
    /**
     * Dot views in page order; index i is the dot for page i and is recoloured by onPageSelected.
     */
    private List<ImageView> mImgList;
    private int pageCount = 0 ;//pageCount是指viewPager中item的个数
    private int img_select ; //选中的图片
    private int img_unSelect ; //未选中的图片

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.facebook_manage_activity;
    }

    @Override
    public void baseInit() {
        // Registered first so SDK results reach this screen; onDestroy removes it only if it is
        // still the registered one.
        SPGameSdk.GAME_SDK.setIfbMainReslut(FBMainAcitivty.this);
        open_fbshare = findViewById(R.id.open_fbshare);
        open_fblike = findViewById(R.id.open_fblike);
        open_fbinvite = findViewById(R.id.open_fbinvite);
        linearLayout = findViewById(R.id.dot_horizontal);
        viewPager = findViewById(R.id.fb_viewpage_adapter);
        setListener(open_fbshare);
        setListener(open_fblike);
        setListener(open_fbinvite);
        setListener(findViewById(R.id.fl_exit));
        setListener(findViewById(R.id.mg_lp_fb_close));
        fbUrl = new FBUrl();
        fbUrl.setIfbReslut(FBMainAcitivty.this);
        // fbViewpageAdapter stays null until the first updateDataList call, which comes from a
        // list result or a tab tap.
        fbUrl.getActivityList("0",this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        fbUrl.onRestart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tab buttons switch typeLoad and show that tab's list; before any result arrives the list
        // may be null, which gives an empty pager with no dots.
        if(v.getId() == R.id.open_fblike){
            typeLoad = "Like";
            updateDataList(listLikeBean);
        }else if(v.getId() == R.id.open_fbshare){
            typeLoad = "Share";
            updateDataList(listShareBean);

        }else if(v.getId() == R.id.open_fbinvite){
            typeLoad = "Invite";
            updateDataList(listInviteBean);

        }else if(v.getId() == R.id.fl_exit || v.getId() == R.id.mg_lp_fb_close){
            AppManager.getAppManager().finishActivity(this);
        }
        // The view's tag carries the tapped item's ActivityBean and a null tag is ignored. Status
        // 0 means the task is not done, so type 1, 2 or 3 starts share, like or invite; any other
        // status asks FBUrl for the award.
        if(v.getId() == R.id.activity_btn){
            isUpdate = true;

             ActivityBean activityBean = (ActivityBean) v.getTag();
             if(activityBean != null){
                 if(activityBean.getStatus() == 0){
                     if(TextUtils.equals("1",activityBean.getType())){
                         fbUrl.shareContent(activityBean.getShare_url(),this,activityBean.getId());
                     }else if(TextUtils.equals("2",activityBean.getType())){
                         fbUrl.openLike(this,activityBean.getFb_link(),activityBean.getShare_url(),activityBean.getId());
                     }else if(TextUtils.equals("3",activityBean.getType())){
                         fbUrl.openInvitableFriends(this,activityBean.getShare_url(),activityBean.getId());
                     }
                 }else{
                     fbUrl.getAward(activityBean.getId(),FBMainAcitivty.this);
                 }
             }
        }
    }
    public void updateDataList(List<ActivityBean>activityBeanList){
        // In-place path: keeps the current pages and dots, so fbViewpageAdapter must already exist
        // and the dots stay as the last rebuild made them.
        if(isUpdate){
            isUpdate = false;
            fbViewpageAdapter.updateList(activityBeanList);
        }else{
            fbViewpageAdapter = new FBViewpageAdapter(this,activityBeanList);
            fbViewpageAdapter.setOnClickListener(FBMainAcitivty.this);
            viewPager.setAdapter(fbViewpageAdapter);
            linearLayout.removeAllViews();
            mImgList = new ArrayList<>();
            img_select = R.drawable.dot_select;
            img_unSelect = R.drawable.dot_unselect;
            // A null list counts as zero pages, so no dots are made and onPageSelected's loop
            // never reaches the modulo.
            pageCount = activityBeanList == null ? 0 : activityBeanList.size();

            for (int i = 0; i < pageCount; i++) {
                //循环创建小圆点，并且设置边距
                ImageView point = new ImageView(this);
                // Sizes and margins are raw pixels: each dot is 25 by 25 with 10 on either side.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                params.leftMargin = 10;
                params.rightMargin = 10;
                params.height = 25;
                params.width = 25;
                //第一个点设为选中，其余为未选中
                if(i == 0){
                    point.setBackgroundResource(img_select);
                }else{
                    point.setBackgroundResource(img_unSelect);
                }
                linearLayout.addView(point, params);
                //将创建的点保存起来，方便后期直接修改资源就可以
                mImgList.add(point);
            }
            // The pager is kept across rebuilds, so the last rebuild's listener is replaced.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Reads pageCount and mImgList as set by the latest rebuild. With 3 pages,
                    // position 4 gives 4 % 3 = 1, so only the second dot is marked selected.
                    for (int i = 0; i < pageCount; i++) {
                        //根据规则匹配当前页对应的数字并且设置响应图片
                        if (position % pageCount == i) {
                            mImgList.get(i).setBackgroundResource(img_select);
                        } else {
                            mImgList.get(i).setBackgroundResource(img_unSelect);
                        }
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear the SDK's reference only while it still points here, so a newer screen that has
        // since registered keeps its callback.
        if (SPGameSdk.GAME_SDK.getIfbMainReslut() == this) SPGameSdk.GAME_SDK.setIfbMainReslut(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to FBUrl, which was handed this activity when starting
        // the share, like and invite flows.
        fbUrl.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void reslutActivityList(List<ActivityBean>listBeans) {

        // Existing lists are emptied in place and refilled below; a type that never appears leaves
        // its list null or empty.
        if(listShareBean != null){
            listShareBean.clear();
        }
        if(listLikeBean != null){
            listLikeBean.clear();
        }
        if(listInviteBean != null){
            listInviteBean.clear();
        }


        // Type "1" is Share, "2" Like and "3" Invite; beans of any other type are dropped.
        for(ActivityBean activityBean:listBeans){
            if(TextUtils.equals(activityBean.getType(),"1")){
                if(listShareBean == null){
                    listShareBean = new ArrayList<>();
                }
                listShareBean.add(activityBean);
            }else if(TextUtils.equals(activityBean.getType(),"2")){
                if(listLikeBean == null){
                    listLikeBean = new ArrayList<>();
                }
                listLikeBean.add(activityBean);
            }else if(TextUtils.equals(activityBean.getType(),"3")){
                if(listInviteBean == null){
                    listInviteBean = new ArrayList<>();
                }
                listInviteBean.add(activityBean);
            }
        }
        // Only the visible tab's list is pushed; typeLoad holds one value, so at most one of these
        // three calls runs.
        if(TextUtils.equals("Share",typeLoad)){
            updateDataList(listShareBean);
        }

        if(TextUtils.equals("Invite",typeLoad)){
            updateDataList(listInviteBean);
        }

        if(TextUtils.equals("Like",typeLoad)){
            updateDataList(listLikeBean);
        }

    }

    @Override
    public void reslutAwardSuccess() {

    }

    @Override
    public void reslutAwardFail() {

    }

    @Override
    public void reslutFacebookShareSuccess() {

    }

    @Override
    public void reslutFacebookShareFail() {

    }

    @Override
    public void reslutFacebookLikeSuccess() {

    }

    @Override
    public void relutFacebookLikeFail() {

    }

    @Override
    public void reslutFacebookInviteFail() {

    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public void onBackFacebook() {
        // Returning from Facebook is handled the same way as onRestart.
        fbUrl.onRestart();
    }

    @Override
    public void reslutFailList() {

    }
}
