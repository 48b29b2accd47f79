/*
 * Shows the points mall: the launching intent's "bundle" extra supplies the score, invited-friend
 * count and rules URL, then the presenter is asked for the goods list, which fills PointsAdapter.
 * Header views, the adapter's buy buttons and the tip overlays all report clicks to the single
 * onClick here, which branches on view id. An exchange request built in onClick is answered in
 * onSuccueesData under the "exchangeGoods" action, which updates the shown score and the stock of
 * the item captured at click time. A two-step first-run tip is shown until its second step is
 * closed, which stores a flag in shared preferences.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.ShopInfoBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.common.view.showtips.ShowPortBtmTipsView;
import com.zaldenia.sdk.common.view.showtips.ShowTipsBtmBuilder;
import com.zaldenia.sdk.common.view.showtips.ShowTipsBuilder;
import com.zaldenia.sdk.common.view.showtips.ShowTipsView;
import com.zaldenia.sdk.common.view.showtips.ShowTipsViewInterface;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.dialog.NoticeDialog;
import com.zaldenia.sdk.model.fb.FBUrl;

import java.util.HashMap;
import java.util.Map;

public class PointsMallProtActivity extends CommonActivity<CommonPresenter> implements PointsInviteProtDialog.IPointsResult{

    private TextView user_score,user_friend;//积分，邀请好友数
    /**
     * Parsed from the bundle only when the string is non-empty, so it stays 0 otherwise; onClick
     * compares it with each item's need_score, and a successful exchange replaces it with
     * remain_score.
     */
    private int score=0;                    //用户当前的积分

    private XRecyclerView recyclerView_List;
    PointsAdapter pointsAdapter;

    /**
     * Created lazily on the first share and then reused, so onActivityResult can hand the share
     * result to the same instance.
     */
    FBUrl fbUrl;                            //facebook分享

    private ShowTipsView showtips;                      //弹出提示箭头的文本
    private ShowPortBtmTipsView showPortBtmTipsView;    //弹出提示文本

    private String notice_url;//积分规则界面

    private PointsInviteProtDialog pointsInviteDialog;//积分不足展示dialog

    /**
     * Kept in a field because the exchange response does not say which item it was for;
     * onSuccueesData decrements this object's gift_num.
     */
    ShopInfoBean.GoodsListBean goodsListBean;//当前兑换的商品

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.pointsmall_activit_port;
    }

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.fl_back));
        setListener(findViewById(R.id.pontsmall_detail));
        setListener(findViewById(R.id.points));
        setListener(findViewById(R.id.open_invite));
        setListener(findViewById(R.id.score_tip));

        user_score=findViewById(R.id.user_score);
        recyclerView_List=findViewById(R.id.pointsmall_list);
        recyclerView_List.setPullRefreshEnabled(false);
        user_friend=findViewById(R.id.user_friend);
        // The list starts null; setGoods_list fills it when the "shopInfo" response arrives.
        pointsAdapter=new PointsAdapter(this,null);
        // The adapter sends its buy-button clicks here, tagged with their item, so they take the
        // shop_buy branch of onClick.
        pointsAdapter.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_List.setLayoutManager(linearLayoutManager);
        recyclerView_List.setAdapter(pointsAdapter);

        Bundle bundle=getIntent().getBundleExtra("bundle");
        user_score.setText(""+bundle.getString("score"));
        user_friend.setText(getResources().getString(R.string.invite_friend_number)+bundle.getString("friend"));
        if(!TextUtils.isEmpty(bundle.getString("score"))){
            score=Integer.parseInt(bundle.getString("score"));
        }
        notice_url=bundle.getString("notice_url");

        // Requests the shop with no parameters; the result comes back as action "shopInfo".
        presenter.shopInfo(new HashMap<String, Object>());

        // Any non-empty stored value (close saves "open") means the tips were already dismissed,
        // so the rest of setup is skipped.
        String tip= SharedPreferenceTool.getSPTool().getString("showTipFile", getPackageName()+"showTipFist",PointsMallProtActivity.this);
        if(!TextUtils.isEmpty(tip)){
            return;
        }
        // First tip, anchored on the points view, appears after a 500 ms delay.
        showtips=new ShowTipsBuilder(this)
                .setTarget(findViewById(R.id.points))
                .setBitmapRes(R.drawable.icon_points_tip)
                .setDescriptionBitmapRes(R.drawable.icon_tip_arrow)
                .setDelay(500)
                .build();
        showtips.setCallback(new ShowTipsViewInterface() {
            @Override
            public void gotItClicked() {
                openBtmDialog();
            }
        });
        // Giving the overlay this id routes a tap on it to the open_show_btm branch, so both the
        // tap and gotItClicked lead to openBtmDialog.
        showtips.setId(R.id.open_show_btm);
        showtips.show(this);
        showtips.setOnClickListener(this);
    }

    /**
     * Second tip step: the first overlay is taken off the decor view before the bottom tip for the
     * invite button is added, so only one overlay covers the screen.
     */
    private void openBtmDialog(){
        ((ViewGroup) getWindow().getDecorView()).removeView(showtips);//把上一个显示的view移除掉
        showPortBtmTipsView=new ShowTipsBtmBuilder(this)
                .setTarget(findViewById(R.id.open_invite))
                .setBitmapRes(R.drawable.icon_points_btm)
                .setDescriptionBitmapRes(R.drawable.icon_points_btm_arrow)
                .setDelay(500)
                .build();
        // This id makes a tap on the bottom tip reach the open_close_tip branch, which removes it
        // and saves the flag.
        showPortBtmTipsView.setId(R.id.open_close_tip);
        showPortBtmTipsView.show(this);
        showPortBtmTipsView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id=v.getId();
        // Opens NoticeDialog with the rules URL passed in through the bundle.
        if(id==R.id.score_tip){
            Bundle b = new Bundle();
            b.putBoolean("isInitData",true);
            b.putString("notice_url",notice_url);
            IntentTool.setBundleIntent(this, NoticeDialog.class, b);
        }else if(id==R.id.fl_back){
            onBackPressed();
        }else if(id==R.id.pontsmall_detail){
            IntentTool.setIntent(this,PointsDetailActivity.class);
        }else if(id==R.id.points){
            IntentTool.setIntent(this, PointsInviterDetailActivity.class);
        }else if(id==R.id.shop_buy){
            // The adapter stores the item as the button's tag; a view without a tag yields null
            // and nothing happens.
            goodsListBean=(ShopInfoBean.GoodsListBean) v.getTag();
            if(goodsListBean!=null){
                // An item with gift_num 0 and show_num 1 is treated as exchanged out; the toast
                // text is the one CodeType maps from 70012.
                if(goodsListBean.getGift_num()==0&&goodsListBean.getShow_num()==1){//已被兑换完
                    ToastUtil.showShort(this, CodeType.ACCESS_TOKEN_ERROR.getCodeType(70012));
                    return;
                }
                // Example: score 120 and need_score 150 opens the invite dialog instead of
                // exchanging; this activity is its IPointsResult, so its Facebook choice calls
                // openFaceBook.
                if(score<goodsListBean.getNeed_score()){
                    pointsInviteDialog=new PointsInviteProtDialog();
                    pointsInviteDialog.setiPointsResult(this);
                    pointsInviteDialog.show(getSupportFragmentManager(),"pointsInvite");
                }else{
                    // An exchange needs the game's current role, because role_id and server_id go
                    // into the request.
                    if(SPGameSdk.GAME_SDK.getRoleBean()==null){
                        ToastUtil.showShort(PointsMallProtActivity.this,R.string.showtip_exchangegoods_tip);
                        return;
                    }
                    Map<String,Object> map = new HashMap<String,Object>();
                    map.put("gift_id", goodsListBean.getGift_id());
                    map.put("num", "1");
                    map.put("role_id", SPGameSdk.GAME_SDK.getRoleBean().getRole_id());
                    map.put("server_id", SPGameSdk.GAME_SDK.getRoleBean().getServer_id());
                    presenter.exchangeGoods(map);
                }
            }
        }else if(id==R.id.open_invite){
            if(fbUrl==null){
                fbUrl=new FBUrl();
            }
            String fbUrlString= SPGameSdk.GAME_SDK.getTokenLogic().getShareUrl(this);
            fbUrl.shareContent(fbUrlString,this,0);
        }else if(id==R.id.open_show_btm){
            openBtmDialog();
        }else if(id==R.id.open_close_tip){
            ((ViewGroup) getWindow().getDecorView()).removeView(showPortBtmTipsView);//把上一个显示的view移除掉
            SharedPreferenceTool.getSPTool().saveObjKey("showTipFile", getPackageName()+"showTipFist","open",PointsMallProtActivity.this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //facebook分享的回调
        // With no share started on this screen (or since it was rebuilt) there is none to answer.
        if (fbUrl != null) fbUrl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String action) {
        super.onSuccueesData(code, msg, data, action);
        switch (action){
            case "shopInfo":
                ShopInfoBean bean =(ShopInfoBean)data;
                pointsAdapter.setGoods_list(bean.getGoods_list());
                break;
            case "exchangeGoods":
                // On code 200 the shown score and the score field are both set from remain_score,
                // then the captured item's gift_num drops by one (5 becomes 4) and its row is
                // refreshed.
                if(code==200){
                    JsonObject res=(JsonObject)data;
                    if(res!=null){
                        if(res.has("remain_score")){
                            user_score.setText(""+res.get("remain_score"));
                            score=res.get("remain_score").getAsInt();
                        }
                        goodsListBean.setGift_num(goodsListBean.getGift_num()-1);
                        pointsAdapter.updateItemData(goodsListBean);
                    }
                    ToastUtil.showShort(this,getResources().getString(R.string.exchange_success));
                }else{
                    // Any other code is shown as the message CodeType maps it to.
                    ToastUtil.showShort(this, CodeType.ACCESS_TOKEN_ERROR.getCodeType(code));
                }
                break;
        }
    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public void openFaceBook() {
        //邀请好友弹框中的分享FaceBook
        if(fbUrl==null){
            fbUrl=new FBUrl();
        }
        String fbUrlString= SPGameSdk.GAME_SDK.getTokenLogic().getShareUrl(this);
        fbUrl.shareContent(fbUrlString,this,0);
    }
}
