/*
 * Portrait screen that lists every Facebook reward activity in one vertical RecyclerView through
 * FBPortAdapter, with no tabs or paging. baseInit registers the activity with the SDK and with
 * FBUrl and requests the list. reslutActivityList or reslutFailList then reveals the close button.
 * Taps on an item's activity_btn run the share, like or invite flow, or claim the award, chosen by
 * the bean's status and type.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.List;

public class FBPortActivity extends CommonActivity<CommonPresenter> implements IFBReslut,IFBMainReslut {

    private FBUrl fbUrl;
    private RecyclerView facebook_fragment_list;
    private FBPortAdapter fbPortAdapter;
    ImageView close_facebook;
    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.facebook_manage_port_activity;
    }

    @Override
    public void baseInit() {
        SPGameSdk.GAME_SDK.setIfbMainReslut(FBPortActivity.this);
        close_facebook = findViewById(R.id.close_facebook);
        // Hidden until the list request answers with a result or a failure; facebook_bg_close can
        // close the screen in the meantime.
        close_facebook.setVisibility(View.GONE);
        setListener(close_facebook);
        setListener(findViewById(R.id.facebook_bg_close));
        facebook_fragment_list = rootView.findViewById(R.id.facebook_fragment_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);  //创建布局管理
        // Auto-measure together with a non-fixed size lets the list's height follow its item
        // count.
        linearLayoutManager.setAutoMeasureEnabled(true);
        facebook_fragment_list.setHasFixedSize(false);
        facebook_fragment_list.setLayoutManager(linearLayoutManager);
        // Starts with a null list, which getItemCount treats as zero rows. The click listener must
        // be set before any holder is made, because each ViewHolder copies it when constructed.
        fbPortAdapter = new FBPortAdapter(this,null);
        fbPortAdapter.setOnClickListener(this);
        facebook_fragment_list.setAdapter(fbPortAdapter);
        fbUrl = new FBUrl();
        fbUrl.setIfbReslut(FBPortActivity.this);
        fbUrl.getActivityList("0",this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v.getId() == R.id.close_facebook || v.getId() == R.id.facebook_bg_close){
            AppManager.getAppManager().finishActivity(this);
        }
        // FBPortAdapter tags each button with its ActivityBean. Status 0 starts the action for
        // type 1 (share), 2 (like) or 3 (invite); any other status goes to getAward.
        if(v.getId() == R.id.activity_btn){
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
                    fbUrl.getAward(activityBean.getId(),FBPortActivity.this);
                }
            }
        }




    }
    @Override
    protected void onRestart() {
        super.onRestart();
        fbUrl.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fbUrl.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister only if this screen is still the SDK's current callback.
        if (SPGameSdk.GAME_SDK.getIfbMainReslut() == this) SPGameSdk.GAME_SDK.setIfbMainReslut(null);
    }

    @Override
    public void reslutActivityList(List<ActivityBean> list) {
        // All types go into the one list unsorted.
        close_facebook.setVisibility(View.VISIBLE);
        updateDataList(list);
    }

    @Override
    public void reslutFailList() {
        close_facebook.setVisibility(View.VISIBLE);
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
    public void updateDataList(final List<ActivityBean> activityBeanList){
        // Posting runs setActivityBeanList and its notifyDataSetChanged on the main thread through
        // the view's message queue, even if the result arrives elsewhere.
        facebook_fragment_list.post(new Runnable() {
            @Override
            public void run() {
                fbPortAdapter.setActivityBeanList(activityBeanList);
            }
        });
    }



    @Override
    public void onBackFacebook() {

        // Coming back from Facebook is treated like onRestart.
        fbUrl.onRestart();
    }
}
