/*
 * Runs one purchase: on start it resends Google Play receipts saved locally that the server never
 * acknowledged, picks a billing helper by the defray key ("1" selects BillingClientUtils, anything
 * else GooglePayTools) and asks the server for an order. The "payResult" response either starts
 * Google Play billing for the SDK's goods id or opens the third-party link in PurchasingFragment.
 * A completed Google purchase returns through onResultSuccessData or onResultOldSuccessData and is
 * uploaded as a receipt; the SDK purchasing listener then gets success or fail and the activity
 * finishes. The fields orderId, product_id, flow_order_id and isLocal carry state from the order
 * response to the receipt upload and its cleanup.
 */
package com.zaldenia.sdk.model.purchasing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PurchasingBean;
import com.zaldenia.sdk.common.billingclient.BillingClientUtils;
import com.zaldenia.sdk.common.billingclient.IBillingListener;
import com.zaldenia.sdk.common.googlepay.GooglePayTools;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.ConvertMap;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.dialog.LoadDialog;

import java.util.HashMap;
import java.util.Map;

public class PurchasingActivity extends CommonActivity<CommonPresenter> implements IBillingListener {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private PurchasingFragment payFragment;
    /**
     * orderId and googlePayKey come from the payResult response; flow_order_id is the store order
     * id of the latest purchase, used to drop its cached copy once the server accepts the receipt.
     */
    private String orderId,googlePayKey,product_id,flow_order_id;
    private GooglePayTools googlePayTools;
    private BillingClientUtils billingClientUtils;
    private LoadDialog loadDialog;
    /**
     * Set true only when payResult takes the Google Play path, so only those purchases are cached
     * for resending.
     */
    private boolean isLocal=false;

    private PurchasingLogic purchasingLogic;


    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public void baseInit() {
        // Must exist before getLocalPayData, which reads the cached orders through it.
        purchasingLogic=new PurchasingLogic();
        getLocalPayData();

        loadDialog=new LoadDialog();
        if(TextUtils.equals("1", SPGameSdk.GAME_SDK.getTokenLogic().getDefray_key(this))){
            billingClientUtils=new BillingClientUtils();//首先拉取googlePlay的流程处理类
            billingClientUtils.getBillingClient(this);
            billingClientUtils.setiBillingListener(this);
        }else{
            googlePayTools = new GooglePayTools(this, this);//首先拉取googlePlay的流程处理类
        }
        // The loading dialog stays up until payResult, failData, dismissDialog or onFail closes
        // it.
        loadDialog.show(getSupportFragmentManager(),"loadDialog");
        // Type 4 lets the user choose; type 3 sends state 3; any other value, including the
        // default 0, sends state 2 (Google Play), e.g. type 1 gives getNetData(2).
        int payType=getIntent().getIntExtra(IntentTool.strType,0);

        if(payType==4){//展示两个支付方式弹窗
            PurchasingDialog purchasingDialog=new PurchasingDialog();
            purchasingDialog.setiPurchasingDialog(new IPurchasingDialog() {
                @Override
                public void chooseGooglePlay() {
                    purchasingDialog.dismiss();
                    getNetData(2);
                }

                @Override
                public void chooseOther() {
                    purchasingDialog.dismiss();
                    getNetData(3);
                }

                @Override
                public void onCloseDialog() {
                    // Closing the dialog without a choice counts as a failed purchase: onFail
                    // notifies the listener and finishes.
                    onFail(1,"onCloseDialog");
                }
            });
            purchasingDialog.show(getSupportFragmentManager(),"purchasingDialog");
        }else{
            getNetData(payType!=3?2:3);
        }

    }

    /**
     * Converts the SDK's pay parameters into a request map and adds the chosen state; if the
     * conversion yields null no request is sent.
     */
    private void getNetData(int payType){
        Map<String,Object> payParam= ConvertMap.ConvertObjToMap(SPGameSdk.GAME_SDK.getPayParam());//参数解析转换
        if(payParam!=null){
            payParam.put("state",payType);
            presenter.pay(payParam);
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String action) {
        super.onSuccueesData(code, msg, data, action);
        // Non-200 codes are logged for every action before the action-specific handling below.
        if(code!=200){
            LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
        }
        switch (action){
            case "payResult"://获取支付网址
                if(loadDialog!=null){
                    loadDialog.dismiss();
                }
                if(code==200){
                    PurchasingBean payBean =(PurchasingBean)data;
                    orderId=payBean.getSdk_order_id();
                    googlePayKey=payBean.getKey();
                    // An empty third-party link selects Google Play billing; otherwise the link is
                    // loaded in the fragment.
                    if(TextUtils.isEmpty(payBean.getThird_party_link())){//没有第三方支付链接时进行google流程
                        // Without goods_list, or without an entry keyed by the current goods id,
                        // the handler returns with the activity left open.
                        if(payBean.getGoods_list()==null){
                            return;
                        }
                        JsonObject objectGoogle = payBean.getGoods_list().getAsJsonObject(SPGameSdk.GAME_SDK.getPayParam().getGoods_id());
                        if(objectGoogle==null){
                            return;
                        }
                        // The goods id and key are saved before billing starts so they are
                        // available beyond this activity.
                        purchasingLogic.saveGPGoogleId(this,SPGameSdk.GAME_SDK.getPayParam().getGoods_id());
                        SPGameSdk.GAME_SDK.getPurchasingLogic().saveKey(this,googlePayKey);

                        product_id=SPGameSdk.GAME_SDK.getPayParam().getGoods_id();
                        isLocal=true;
                        if(TextUtils.equals("1", SPGameSdk.GAME_SDK.getTokenLogic().getDefray_key(this)))
                        {
                            // Setting the order id as developer id ties the store purchase to this
                            // order; the entry's "subscribe" value is passed along as the item
                            // type.
                            billingClientUtils.setDeveloperId(orderId);
                            billingClientUtils.querySkuDetailsAsyncAndlaunchBillingFlow(product_id,objectGoogle.get("subscribe").getAsString());//进行google拉取
                        } else {
                            // The older helper is configured and started on the UI thread; any
                            // exception from startToPay is only printed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    googlePayTools.setmOrderNo(orderId);
                                    googlePayTools.setItemType(objectGoogle.get("subscribe").getAsString());
                                    googlePayTools.setmSkuGas(SPGameSdk.GAME_SDK.getPayParam().getGoods_id());
                                    googlePayTools.initHelper(payBean.getKey());
                                    try {
                                        googlePayTools.startToPay();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }else {
                        // The fragment gets the link, order id and key as arguments and is added
                        // to sp_main_content.
                        fragmentManager = getSupportFragmentManager();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        payFragment=new PurchasingFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", payBean.getThird_party_link());
                        bundle.putString("orderId", orderId);
                        bundle.putString("googlePayKey", googlePayKey);
                        payFragment.setArguments(bundle);
                        fragmentTransaction.add(R.id.sp_main_content, payFragment).commit();
                    }
                }else{
                    // A failed order request shows the mapped message and closes the activity.
                    ToastUtil.showShort(this, CodeType.COMMON_TYPE.getStringId(code));
                    AppManager.getAppManager().finishActivity(this);
                }
                break;
            // Answer to the receipt upload for this session's purchase; on success the cached copy
            // keyed by flow_order_id is removed, and the activity closes either way.
            case "googlePlayReceiptResult"://如果成功需要移除本地的缓存订单数据
                if(code==200){
                    purchasingLogic.removeOrderData(flow_order_id);
                    SPGameSdk.GAME_SDK.getiPurchasingListener().success();
                }else {
                    ToastUtil.showShort(this, CodeType.COMMON_TYPE.getStringId(code));
                    SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
                }
                AppManager.getAppManager().finishActivity(this);
                break;
            // Resends from getLocalPayData use the order's flow_order_id as the action, so action
            // here is the key of the cached entry; it is removed whenever the response carries
            // flow_order_id, whatever the code, and the code alone picks makeUpsuccess or
            // makeUpFail.
            default://应该是补单的
                JsonObject jsonObject=(JsonObject)data;
                if(jsonObject.has("flow_order_id")){//移除本地存储的数据
                    purchasingLogic.removeOrderData(action);
                }
                if( code==200){
                    SPGameSdk.GAME_SDK.getiPurchasingListener().makeUpsuccess();
                }else{
                    SPGameSdk.GAME_SDK.getiPurchasingListener().makeUpFail();
                }
                break;
        }
    }

    @Override
    public void onSuccess(int code, String msg) {
        SPGameSdk.GAME_SDK.getiPurchasingListener().success();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onFail(int code, String msg) {
        // Dismisses the loading dialog only if it is showing, then reports failure and closes.
        if(loadDialog!=null&&loadDialog.isVisible()){
            loadDialog.dismiss();
        }
        LogUtil.e(msg);
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onResultSuccessData(Purchase purchase) {//新的google支付成功之后服务器通知----上传服务器
        if(purchase!=null){
            flow_order_id=purchase.getOrderId();
            Map<String,Object> purchaseMap =new HashMap<>();
            // orderId is set only by payResult; when it is empty the developer payload stored with
            // the purchase stands in, and product_id likewise falls back to the purchase's sku.
            if(TextUtils.isEmpty(orderId)){
                purchaseMap.put("sdk_order_id", purchase.getDeveloperPayload());//购买时候存的购买信息
            }else{
                purchaseMap.put("sdk_order_id", orderId);//购买时候存的购买信息
            }
            if(TextUtils.isEmpty(product_id)){
                purchaseMap.put("product_id", purchase.getSku());
            }else{
                purchaseMap.put("product_id", product_id);
            }
            purchaseMap.put("flow_order_id",purchase.getOrderId());
            purchaseMap.put("token",purchase.getPurchaseToken());

            // The receipt is cached before uploading, so a failed upload can be resent by
            // getLocalPayData on a later launch.
            if(isLocal){//存在本地--没有上传成功的订单，便于补单操作
                purchasingLogic.addOrderData(purchaseMap);
            }
            presenter.googlePlayReceipt(purchaseMap,"googlePlayReceiptResult");
        }
    }

    @Override
    public void onResultOldSuccessData(com.zaldenia.sdk.common.googlepay.Purchase purchase) {//旧的google支付成功之后服务器通知
        if(purchase!=null){
            flow_order_id=purchase.getOrderId();
            Map<String,Object> purchaseMap =new HashMap<>();
            purchaseMap.put("flow_order_id",purchase.getOrderId());
            purchaseMap.put("sdk_order_id", purchase.getDeveloperPayload());//购买时候存的购买信息
            purchaseMap.put("token",purchase.getToken());
            purchaseMap.put("product_id", purchase.getSku());
            if(isLocal){//存在本地--没有上传成功的订单，便于补单操作
                purchasingLogic.addOrderData(purchaseMap);
            }
            presenter.googlePlayReceipt(purchaseMap,"googlePlayReceiptResult");

        }
    }

    /**
     * Resends cached receipts, only when both the access token key and the login token are
     * present.
     */
    private void getLocalPayData(){
        if(TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(this))){
            return;
        }

        if(TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(this))){
            return;
        }

        JsonArray payData=purchasingLogic.getOrderLocalData();
        if(payData==null){
            return;
        }

        for(JsonElement jsonElement:payData){
            JsonObject jsonObject=jsonElement.getAsJsonObject();
            // Entries saved under another uid are skipped; entries without a uid are sent for
            // whoever is logged in.
            if(jsonObject.has("uid")){
                if(!TextUtils.equals(jsonObject.get("uid").getAsString(), SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(this))){
                    continue;
                }
            }
            Map<String,Object> payData_itemMap=new HashMap<>();
            payData_itemMap.put("flow_order_id",jsonObject.get("flow_order_id").getAsString());
            payData_itemMap.put("sdk_order_id", jsonObject.get("sdk_order_id").getAsString());//购买时候存的购买信息
            payData_itemMap.put("token",jsonObject.get("token").getAsString());
            payData_itemMap.put("product_id", jsonObject.get("product_id").getAsString());

            // The flow_order_id doubles as the action name, which the default branch of
            // onSuccueesData uses to delete the entry.
            presenter.googlePlayReceipt(payData_itemMap, jsonObject.get("flow_order_id").getAsString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(billingClientUtils!=null){
            billingClientUtils.endBillingConnection();
        }
        if(googlePayTools!=null){
            googlePayTools.dis();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the payment fragment and to the older helper, since either may have
        // started the activity that returns.
        if(payFragment != null){
            payFragment.onActivityResult(requestCode, resultCode, data);
        }

        if(googlePayTools != null){
            googlePayTools.getHandleActivityResultData(requestCode, resultCode, data);
        }

    }

    @Override
    public void failData(int code, String msg,String action) {
        super.failData(code, msg,action);
        dismissDialog();
        ToastUtil.showShort(this,msg);
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if(loadDialog!=null){
            loadDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        AppManager.getAppManager().finishActivity(this);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void subscribeEvent(Object event) {

    }
}
