/*
 * Process-wide facade that a game calls to initialise the SDK, log in, pay, request permissions,
 * report role data, show the floating user-centre ball and forward activity lifecycle events. Most
 * public entry points check the network through ConfigManager, store the context and callbacks in
 * fields, and hand the server work to SPGameSdkLogic. Replies come back through onSuccueesData and
 * failData, where the dataType string picks the branch that updates tokens and calls the stored
 * listener. init should run first, because it sets application, mContext and activity, which later
 * methods cast or dereference. isLogin, floatBall and mapLoginData are shared by the login, logout
 * and lifecycle paths.
 */
package com.zaldenia.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.bean.PurchasingParam;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.billingclient.BillingClientUtils;
import com.zaldenia.sdk.common.billingclient.IBillingListener;
import com.zaldenia.sdk.common.googlepay.GooglePayTools;
import com.zaldenia.sdk.common.http.HttpUploadFileTool;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.ConvertMap;
import com.zaldenia.sdk.common.util.CopyTool;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.uuid.DeviceUuidFactory;
import com.zaldenia.sdk.common.view.FloatBall;
import com.zaldenia.sdk.model.auto.AutoActivity;
import com.zaldenia.sdk.model.auto.AutoLoginLogic;
import com.zaldenia.sdk.model.fb.FBMainAcitivty;
import com.zaldenia.sdk.model.fb.FBPortActivity;
import com.zaldenia.sdk.model.fb.FBTools;
import com.zaldenia.sdk.model.fb.IFBMainReslut;
import com.zaldenia.sdk.model.fb.RoleBean;
import com.zaldenia.sdk.model.listener.IFragmentListener;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.listener.IRequestPermissions;
import com.zaldenia.sdk.model.listener.IRoleInfo;
import com.zaldenia.sdk.model.listener.ISPGameListener;
import com.zaldenia.sdk.model.listener.ISPLife;
import com.zaldenia.sdk.model.listener.LifeCycle;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.login.TokenLogic;
import com.zaldenia.sdk.model.purchasing.PurchasingActivity;
import com.zaldenia.sdk.model.purchasing.PurchasingLogic;
import com.zaldenia.sdk.model.user.UserActivity;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK实现逻辑
 */
public enum SPGameSdk implements IView, LifeCycle, IBillingListener {

    /**
     * The only enum constant, so every field below is a single piece of state shared across the
     * whole process.
     */
    GAME_SDK;

    /**
     * Created lazily by getSpGameSdkLogic or initData; reportRoleData, logOut and the reply
     * handlers call it directly, so one of those must have run before them.
     */
    private SPGameSdkLogic spGameSdkLogic;
    //context
    private Context mContext;
    //activity
    public Activity activity;
    /**
     * Cleared by initData and by setLogin(false), and set only through setLogin; loginAuto uses it
     * to skip the login screens, and onConfigurationChanged uses it to decide whether to rebuild
     * the ball.
     */
    private boolean isLogin = false;
    //初始化接口回调
    private ISPGameListener ispGameListener;
    //登陆回调
    private ILoginListener iLoginListener;
    //权限回调
    private IRequestPermissions iRequestPermissions;
    //Tokens 登陆逻辑
    private TokenLogic tokenLogic;
    //自动登陆
    private AutoLoginLogic autoLoginLogic;
    public PurchasingLogic purchasingLogic;
    //upload
    HttpUploadFileTool httpUploadFileTool;
    //上报角色信息的回调
    private IRoleInfo iRoleInfo;
    //支付回调
    private IPurchasingListener iPurchasingListener;
    /**
     * Counts init retries in failData; init and login reset it to zero before each new init
     * request.
     */
    private int initLoad = 0;
    /**
     * Kept by purchasing so that the purchase screen can read it back through getPayParam.
     */
    private PurchasingParam payParam;
    //悬浮框
    private FloatBall floatBall;
    /**
     * Content frame captured when the ball is first built; onConfigurationChanged reuses it to
     * rebuild the ball after rotation.
     */
    private FrameLayout rootView;
    public BillingClientUtils billingClientUtils;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    private RoleBean roleBean;
    private IFBMainReslut ifbMainReslut;
    public GooglePayTools googlePayTools;
    private  RoleInfo roleInfo;

    //unity
    private UnityPlayer mUnityPlayer;
    private ISPLife ispLife;
    /**
     * Set from the Activity in init; getInitBean and initAppsFlyer dereference it, so they need
     * init or setApplication to have run first.
     */
    private Application application;
    private boolean isCloseBar=false;

    /*******************************************SPGameSdk *****************************************************/
    /**
     * 初始化SDK数据
     * 设置回调
     */
    public void init(Context context, ISPGameListener iSPGameListener) {
        // context must be an Activity, otherwise the cast throws; application is set before the
        // network check, so it is available even when init then fails.
        application = ((Activity) context).getApplication();
        // With no network the listener gets failInit at once, and mContext, activity and the
        // listener field keep their old values.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            iSPGameListener.failInit();
            return;
        }
        // The factory is constructed for its side effect before the static uuid is read; the
        // returned value is not kept here.
        new DeviceUuidFactory(context);
        DeviceUuidFactory.getUuid();
        LogUtil.e("GameSdk=初始化功能接口");

        mContext = context;
        activity = (Activity) context;
        // The stored token is cleared before a new init request; the InitData reply saves a fresh
        // access token through saveAccessToken.
        getTokenLogic().clearToken(mContext);
        loadData();
        // The retry counter starts from zero for this init, so failData allows its full number of
        // retries.
        initLoad = 0;
        initData(context, "InitData");
        // The listener is stored only after initData has been started; every reply branch checks
        // it for null before calling it.
        ispGameListener = iSPGameListener;
    }

    /**
     * 初始化登陆数据
     */
    public void loadData() {
        // Loads the saved account into mapLoginData; loginAuto treats a null map as "no saved
        // account" and opens the manual login screen.
        LogUtil.e("GameSdk=初始化用户登录信息");
        if (mContext != null) {
            Activity act = (Activity) mContext;
            // runOnUiThread runs at once on the UI thread and is posted from any other thread, so
            // mapLoginData may still be unset when this method returns; loginAuto loads it again
            // if it is null.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mapLoginData = getAutoLoginLogic().autoLogin(mContext);
                }
            });
        }
    }

    /**
     * 绑定邀请码
     */
    public void bindCode() {
        // Each guard returns silently in this order: a context, a login token, an access token
        // key, a three-level status of 1, then non-empty clipboard text.
        if (mContext == null) return;
        LogUtil.e("绑定邀请码的业务");
        String isLogin = getTokenLogic().getLoginToken(mContext);
        if (TextUtils.isEmpty(isLogin)) return;

        String accessTokenKey = getTokenLogic().getAccessTokenKey(mContext);
        if (TextUtils.isEmpty(accessTokenKey)) return;

        // The field is read directly; it is non-null here because getTokenLogic was already called
        // above.
        int three_level_status = GAME_SDK.tokenLogic.getThree_level_status(mContext);
        if (three_level_status != 1)  return;

        String copyContent = CopyTool.getClipeBoardContent(mContext);
        if (TextUtils.isEmpty(copyContent))  return;

        LogUtil.e("copyContent=" + copyContent);
        // Both markers only need to appear somewhere in the clipboard text, in any position and in
        // either order.
        int indexOf = copyContent.indexOf("SP");
        int indexOfGame = copyContent.indexOf("Game");
        if (indexOf < 0 || indexOfGame < 0) {
            return;
        } else {

            // The invite code is the second '&' field, and at least three fields are required:
            // "xSPGame&ABC123&y" gives "ABC123", while "SPGame&ABC123" has only two fields and is
            // ignored.
            String[] spString = copyContent.split("&");
            if (spString.length > 2) {
                String invite_code = spString[1];
                // The "bindCode" reply case in onSuccueesData then empties the clipboard, so the
                // same code is not bound twice.
                getSpGameSdkLogic().bindCode(mContext, invite_code);
            }
        }
    }

    //检测丢单情况
    private void getLoadPayData(Context context) {
        // Called from onRestart to pick up purchases that were left unfinished; it runs only for a
        // logged-in user with an access token key.
        if (context == null) return;
        LogUtil.e("GameSdkPay=检查丢单情况");
        String loginToken = getTokenLogic().getLoginToken(context);
        if (TextUtils.isEmpty(loginToken)) return;
        String accessTokenKey = getTokenLogic().getAccessTokenKey(context);
        if (TextUtils.isEmpty(accessTokenKey)) return;
        String defray_key = getTokenLogic().getDefray_key(context);
        // A defray key of "1" selects the Play Billing client; any other value, null included,
        // selects the GooglePayTools helper.
        if (TextUtils.equals("1", defray_key)) {
            // The client is reused across restarts; onDestroy ends its connection and nulls it, so
            // the next restart builds a new one.
            if (billingClientUtils == null) billingClientUtils = new BillingClientUtils();
            billingClientUtils.getBillingClient((Activity) context);
            // Purchases found by the client come back through onResultSuccessData, which sends a
            // receipt for each non-null purchase.
            billingClientUtils.setiBillingListener(this);
        } else {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new helper is created on each call, before the key check, so
                    // onActivityResult and onFinish can still reach it even when no key is
                    // configured.
                    googlePayTools = new GooglePayTools((Activity) context, SPGameSdk.this);
                    if (TextUtils.isEmpty(SPGameSdk.GAME_SDK.getPurchasingLogic().getGPkey(context)))
                        return;
                    googlePayTools.initHelper(SPGameSdk.GAME_SDK.getPurchasingLogic().getGPkey(context));
                    googlePayTools.startQuery();
                }
            });
        }
        // Locally stored payment data is also resent, but only once spGameSdkLogic exists.
        if (spGameSdkLogic!=null) spGameSdkLogic.getLocalPayData();
    }

    //show float view
    @SuppressLint("HandlerLeak")
    public void showFloatView() {
        LogUtil.e("GameSdk=显示悬浮框接口");
        // The ball itself is created 500 ms later, so calls made inside that delay all pass this
        // check; the delayed handler checks again and builds only one ball.
        if (floatBall != null) return;

        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread; the message code is not read by
        // handleMessage.
        new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (floatBall != null) return;
                // Uses the activity field, which init or purchasing sets, and keeps the content
                // frame for later rebuilds.
                rootView = activity.getWindow().getDecorView().
                        getRootView().findViewById(android.R.id.content);
                floatBall = new FloatBall.Builder(activity, rootView).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openUser(activity);
                            }
                        }
                ).build();
            }
        }.sendEmptyMessageDelayed(100, 500);

    }

    public void openUser(@NonNull Activity context) {
        LogUtil.e("GameSdk=打开用户中心");
        IntentTool.setIntent(context, UserActivity.class);
    }

    //关闭悬浮框
    public void closeFloatView() {
        LogUtil.e("GameSdk=关闭悬浮框接口");
        // Nulling the field lets a later showFloatView build a new ball.
        if (floatBall != null) {
            floatBall.removeView();
            floatBall = null;
        }

    }

    //初始化数据
    public void initData(Context context, String type) {
        // With no network this returns without any callback and without counting a retry.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            return;
        }
        LogUtil.e("GameSdk=调用初始化接口");
        if (spGameSdkLogic == null) {
            spGameSdkLogic = getSpGameSdkLogic();
        }
        // Cleared so loginAuto cannot skip the login screens until setLogin(true) is called after
        // this init.
        isLogin = false;
        // type comes back as dataType: "InitData" takes the init branch of onSuccueesData, and
        // "InitDataLogin" takes the branch that continues into loginAuto.
        spGameSdkLogic.initData(context, type);
    }

    public SPGameSdkLogic getSpGameSdkLogic() {
        // The SDK passes itself as the view, so every reply from the logic object lands in
        // onSuccueesData or failData.
        if (spGameSdkLogic == null) spGameSdkLogic = new SPGameSdkLogic(this);
        return spGameSdkLogic;
    }

    /**
     * 登陆
     *
     * @param iLoginListener 回调
     */
    public void login(Context context, ILoginListener iLoginListener) {
        // The listener and context are stored before the network check, so they are kept even when
        // that check stops the login.
        this.iLoginListener = iLoginListener;
        mContext = context;
        LogUtil.e("GameSdk=登录接口");

        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            return;
        }

        // Without an access token key the SDK must first initialise with "InitDataLogin", whose
        // success branch calls loginAuto; with a key it goes straight to loginAuto.
        String accessTokenKey = getTokenLogic().getAccessTokenKey(context);
        if (TextUtils.isEmpty(accessTokenKey)) {
            isLogin = false;
            initLoad = 0;
            initData(context, "InitDataLogin");
        } else {
            loginAuto(context);
        }
    }

    public void loginAuto(Context context) {
        // When already logged in with a saved login token, success is reported at once with the
        // stored uuid and token, and no screen is shown.
        if (isLogin && !TextUtils.isEmpty(tokenLogic.getLoginToken(context))) {
            iLoginListener.loginSuccess(tokenLogic.getUuidString(context), tokenLogic.getLoginToken(context));
            return;
        }
        // Loads the saved account here if loadData has not filled the map yet.
        if (mapLoginData == null) mapLoginData = getAutoLoginLogic().autoLogin(context);
        if (mapLoginData == null) {
            IntentTool.setIntent(context, LoginActivity.class);
        } else {
            // The username, password and login_type entries must be non-null because toString is
            // called on them; username_key is cast instead, so it may be null.
            Bundle bundle = new Bundle();
            bundle.putString("username", mapLoginData.get("username").toString());
            bundle.putString("password", mapLoginData.get("password").toString());
            bundle.putString("username_key", (String) mapLoginData.get("username_key"));
            bundle.putString("login_type", mapLoginData.get("login_type").toString());

            // A saved account without a password always goes to the manual login screen.
            if (TextUtils.isEmpty(mapLoginData.get("password").toString())) {
                IntentTool.setIntent(context, LoginActivity.class);
            } else if (TextUtils.equals(mapLoginData.get(AutoLoginLogic.loginTypeKey).toString(), AutoLoginLogic.loginTyeData[1])) {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token == null || token.isExpired()) {
                    IntentTool.setIntent(context, LoginActivity.class);
                } else {
                    IntentTool.setBundleIntent(context, AutoActivity.class, bundle);
                }
            } else {
                // Every other login type goes straight to the auto-login screen with the saved
                // credentials.
                IntentTool.setBundleIntent(context, AutoActivity.class, bundle);
            }
        }
    }

    /**
     * 支付
     *
     * @param context
     * @param payParam 支付参数
     * @param listener 回调
     */
    public void purchasing(Activity context, PurchasingParam payParam, IPurchasingListener listener) {
        // With no network the purchase is dropped without calling the listener.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            return;
        }

        LogUtil.e("GameSdk=支付功能");
        iPurchasingListener = listener;
        this.payParam = payParam;
        activity = context;
        // The server reply with dataType "payState" then opens PurchasingActivity with its "state"
        // value, using the activity stored just above.
        getSpGameSdkLogic().getPaygetState();

    }

    /**
     * The integer state from the server is passed to the purchase screen as its launch value.
     */
    private void openPurchasing(Context context, int what) {
        IntentTool.setStringIntent(context, PurchasingActivity.class, what);
    }

    /**
     * 获取运行权限
     *
     * @param context            Activity
     * @param iRequestPermission 返回结果
     */
    public void requestPermissions(Activity context, IRequestPermissions iRequestPermission) {
        LogUtil.e("GameSdk=权限申请功能");
        iRequestPermissions = iRequestPermission;
        mContext = context;
        // From Android 6.0 permissions are granted at run time; below it they are granted at
        // install, so the result is reported as granted at once.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.M) {
            // Only the storage grant decides the outcome; SYSTEM_ALERT_WINDOW is included in the
            // request but not checked. Request code 9999 matches the check in
            // onRequestPermissionsResult.
            int storagePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW}, 9999);
            } else {
                iRequestPermissions.grantedResult();
            }
        } else {
            iRequestPermissions.grantedResult();
        }

    }
    /*******************************************SPGameSdk *****************************************************/

    /**
     * 初始化appsFlyer
     *
     * @param devKey 设置devKey
     * @param uid    设置用户id
     */
    public void initAppsFlyer(String devKey, String uid, String logDebug) {
        // Called from the InitData success and failure branches and from failData once retries run
        // out, so it can run more than once in a process.
        LogUtil.e("GameSdk=动态配置appsFlyer");
        if (!TextUtils.isEmpty(uid)) {
            HashMap<String, Object> additionalData = new HashMap<String, Object>();
            additionalData.put("custom_deviceID", uid);
            AppsFlyerLib.getInstance().setAdditionalData(additionalData);
        }
        String androidID = ConfigManager.CONFIG_MANAGER.getApkInfo().getAndroidID();
        if (!TextUtils.isEmpty(androidID)) {
            AppsFlyerLib.getInstance().setAndroidIdData(ConfigManager.CONFIG_MANAGER.getApkInfo().getAndroidID());
        }
        LogUtil.e("AppsFlyer_5.0.0=userId=" + uid);
        // The customer user id is set even when uid is empty or null.
        AppsFlyerLib.getInstance().setCustomerUserId(uid);
        boolean logDe = false;
        // Only the exact string "1" turns on debug logging; any other value, null included, turns
        // it off.
        if (TextUtils.equals("1", logDebug)) logDe = true;
        AppsFlyerLib.getInstance().setDebugLog(logDe);
        // The conversion listener only logs what it receives, and attribution failures are
        // ignored.
        AppsFlyerLib.getInstance().init(devKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                LogUtil.e("AppsFlyer_5.0.0+onConversionDataSuccess=" + map.toString());
            }

            @Override
            public void onConversionDataFail(String s) {
                LogUtil.e("AppsFlyer_5.0.0+onConversionDataFail=" + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                LogUtil.e("AppsFlyer_5.0.0+onAppOpenAttribution=" + map.toString());
            }

            @Override
            public void onAttributionFailure(String s) {
            }
        }, GAME_SDK.getApplication().getApplicationContext());
        // Needs application to be set by init; each call starts tracking, reports a session and
        // sends an "sdk_install" event.
        AppsFlyerLib.getInstance().startTracking(GAME_SDK.getApplication(), devKey);
        AppsFlyerLib.getInstance().reportTrackSession(GAME_SDK.getApplication());
        AppsFlyerLib.getInstance().trackEvent(GAME_SDK.getApplication().getApplicationContext(), "sdk_install", null);

    }

    /**
     * 上报角色信息
     *
     * @param roleInfo    设置需要的参数
     * @param iRoleInfoes 回调
     */
    public void reportRoleData(RoleInfo roleInfo, IRoleInfo iRoleInfoes) {
        // The reply with dataType "reportRoleInfoResult" calls the stored iRoleInfo, so the
        // listener must be set before the request is sent.
        iRoleInfo = iRoleInfoes;
        setRoleInfo(roleInfo);
        LogUtil.e("GameSdk=上报用户角色信息");
        spGameSdkLogic.reportRoleInfo(mContext, ConvertMap.ConvertObjToMap(roleInfo));
        uploadFile();
    }

    /**
     * Reports the role stored by an earlier setRoleInfo or reportRoleData call; if none was
     * stored, a null role is logged and converted.
     */
    public void reportRoleData(IRoleInfo iRoleInfoes) {
        iRoleInfo = iRoleInfoes;
        setRoleInfo(roleInfo);
        LogUtil.e("GameSdk=上报用户角色信息");
        spGameSdkLogic.reportRoleInfo(mContext, ConvertMap.ConvertObjToMap(roleInfo));
        uploadFile();
    }

    //upload file
    private void uploadFile() {
        // The error-file upload runs only on the first role report of the process, because the
        // tool is kept afterwards.
        if (httpUploadFileTool == null) {
            httpUploadFileTool = new HttpUploadFileTool();
            httpUploadFileTool.uploadErrorFile();
        }
    }

    /**
     * 退出
     *
     * @param context
     */
    public void logOut(Context context) {
        // Server logout; the "logOutResult" reply does the local cleanup only when a login
        // listener has been set.
        LogUtil.e("GameSdk=退出接口");
        spGameSdkLogic.logOut(context);
    }

    public PurchasingParam getPayParam() {
        return payParam;
    }

    public IPurchasingListener getiPurchasingListener() {
        return iPurchasingListener;
    }

    public ILoginListener getiLoginListener() {
        return iLoginListener;
    }

    public void setIspGameListener(ISPGameListener ispGameListener) {
        this.ispGameListener = ispGameListener;
    }


    /**
     * @param what     type code
     * @param msg      提示信息
     * @param obj      返回数据
     * @param dataType 数据接口标识
     */
    @Override
    public void onSuccueesData(int what, String msg, Object obj, String dataType) {


        // Java's switch on a String throws on null, so callers must always pass a dataType.
        switch (dataType) {
            case "InitData":
                // 200 is the success code; any other code is turned into a message by CodeType and
                // logged.
                if (what == 200) {
                    InitBean initBean = (InitBean) obj;
                    if (initBean != null) {
                        // An event_status of 1 turns on SPGameEvent logging; any other value turns
                        // it off.
                        boolean logDebug = initBean.getEvent_status() == 1;
                        SPGameEvent.SPEVENT.setLog(logDebug);
                        getTokenLogic().saveAccessToken(mContext, initBean.getAccess_token(), initBean);
                        if (!TextUtils.isEmpty(initBean.getUid()))
                            spGameSdkLogic.saveUidData(mContext, initBean.getUid());
                        LogUtil.e("'initBean" + initBean.getUser_level_status());
                        initAppsFlyer("YOUR_APPSFLYER_DEV_KEY", initBean.getUid(), initBean.getLog_on());
                        // successInit is sent only when dialogController returns true and a
                        // listener is set.
                        if (spGameSdkLogic.dialogController(mContext, initBean) && ispGameListener != null)
                            ispGameListener.successInit();
                    }
                } else {
                    // Even after a failed init, AppsFlyer is started with the locally saved uid
                    // and debug logging on.
                    initAppsFlyer("YOUR_APPSFLYER_DEV_KEY", getSpGameSdkLogic().getUid(mContext), "1");
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(what));
                    if (ispGameListener != null) ispGameListener.failInit();
                }
                break;

            case "InitDataLogin":
                if (what == 200) {
                    InitBean initBean = (InitBean) obj;
                    // Unlike the InitData branch, the bean is used here without a null check.
                    boolean logDebug = initBean.getEvent_status() == 1;
                    SPGameEvent.SPEVENT.setLog(logDebug);
                    getTokenLogic().saveAccessToken(mContext, initBean.getAccess_token(), initBean);
                    if (!TextUtils.isEmpty(initBean.getUid()))
                        spGameSdkLogic.saveUidData(mContext, initBean.getUid());
                    // After the access token is saved, the login that asked for this init carries
                    // on.
                    loginAuto(mContext);
                } else {
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(what));
                    if (iLoginListener != null) iLoginListener.loginFail();
                }
                break;
            case "reportRoleInfoResult":
                if (what == 200) {
                    iRoleInfo.roleInfoSuccessResult();
                    LogUtil.e("上报用户角色成功");

                } else {
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(what));
                    LogUtil.e("上报用户角色失败");

                    iRoleInfo.roleinfoFailResult();
                }
                break;
            case "payState":
                if (what == 200) {
                    JsonObject data = (JsonObject) obj;
                    // The server's "state" integer chooses how the purchase screen opens, and the
                    // screen is started from the activity stored by purchasing.
                    openPurchasing(activity, data.get("state").getAsInt());
                } else {
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(what));
                }
                break;
            case "logOutResult":
                // Order: forget the saved account, clear the login token key, drop the login state
                // and the ball, reload mapLoginData, then notify the game.
                if (iLoginListener != null) {
                    getAutoLoginLogic().logOut(mContext);
                    getTokenLogic().clearLoginTokenKey(mContext);
                    setLogin(false);
                    closeFloatView();
                    // Reloads the stored account after the logout so the next login sees the
                    // current data.
                    loadData();
                    iLoginListener.logOut();
                }
                break;

            case "bindCode":
                // Overwrites the clipboard with an empty string so the invite code is not read
                // again.
                CopyTool.CopyString("", mContext);
                break;
            // Any dataType not matched above is a payment receipt result, and dataType is the
            // order key given to clearPayData. obj must be a JsonObject here.
            default:
                JsonObject data=(JsonObject)obj;
                // The saved order is cleared whenever the reply carries flow_order_id, whether or
                // not the code is 200.
                if (data.has("flow_order_id"))  spGameSdkLogic.clearPayData(dataType);
                if (what==200){
                    if (ispGameListener != null) ispGameListener.paySuccess();
                } else{
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(what));
                    if (ispGameListener != null) ispGameListener.payFail();
                }
                break;

        }
    }

    @Override
    public void failData(int what, String msg, String dataType) {
        // Only init failures are retried; other failed requests are ignored here.
        if (TextUtils.equals(dataType, "InitDataLogin") || TextUtils.equals(dataType, "InitData")) {
            // Trace: the first failure sees 0 and retries, then 1 and 2 also retry, and the fourth
            // failure sees 3 and sends failInit, so there are at most four requests. Every retry
            // uses "InitData", so a retried login init replies through the init branch.
            if (initLoad >= 3) {
                initAppsFlyer("YOUR_APPSFLYER_DEV_KEY", getSpGameSdkLogic().getUid(mContext), "0");
                if (ispGameListener != null) ispGameListener.failInit();
            } else {
                initData(mContext, "InitData");
            }
            // Incremented after the check, which is why the fourth failure is the one that ends
            // the retries.
            initLoad += 1;
        }

    }

    @Override
    public void dismissDialog() {
        // Treats a dismissed dialog as a failed init; the listener is called without a null check.
        ispGameListener.failInit();
    }

    /**
     * 获取TOKEN 和初始化对象
     */
    public TokenLogic getTokenLogic() {
        if (tokenLogic == null) tokenLogic = new TokenLogic();
        return tokenLogic;
    }

    public InitBean getInitBean() {
        // Requires application to have been set, by init or setApplication.
        Context applicationContext = GAME_SDK.getApplication().getApplicationContext();
        return getTokenLogic().getInitBean(applicationContext);
    }

    private IFragmentListener iFragmentListener;

    public IFragmentListener getiFragmentListener() {
        return iFragmentListener;
    }

    public void setiFragmentListener(IFragmentListener iFragmentListener) {
        this.iFragmentListener = iFragmentListener;
    }

    /**
     * Saved account from AutoLoginLogic, filled by loadData or loginAuto; null means no account is
     * saved.
     */
    public Map<String, Object> mapLoginData;

    public AutoLoginLogic getAutoLoginLogic() {
        if (autoLoginLogic == null) autoLoginLogic = new AutoLoginLogic();
        return autoLoginLogic;
    }

    public PurchasingLogic getPurchasingLogic() {
        if (purchasingLogic == null) purchasingLogic = new PurchasingLogic();
        return purchasingLogic;
    }

    /*******************************************生命周期 *****************************************************/
    @Override
    public void onSuccess(int what, String msg) {

    }

    @Override
    public void onFail(int what, String msg) {

    }

    @Override
    public void onCompleted(String dataType) {

    }

    @Override
    public void onPause() {
        LogUtil.e("GameSdk=onPause");
    }

    @Override
    public void onConfigurationChanged(Activity context) {
        LogUtil.e("GameSdk=onConfigurationChanged 屏幕旋转");
        // The ball is rebuilt only while logged in and shown, so that it is placed again for the
        // new orientation.
        if (isLogin && floatBall != null) {
            floatBall.removeView();
            floatBall = null;
            if (rootView != null) {
                // The rebuilt ball reuses the old content frame but opens the user centre from the
                // activity passed in.
                floatBall = new FloatBall.Builder(context, rootView).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openUser(context);
                            }
                        }
                ).build();
            }
        }
    }

    @Override
    public void onResume(Context context) {
        LogUtil.e("GameSdk=onResume");
        // Keeps mContext pointing at the activity that has just resumed, so later calls use it.
        mContext = context;
        if (floatBall != null) {
            floatBall.closeRed();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.e("GameSdk=onDestroy");
        // Ends the billing connection and nulls the client so getLoadPayData builds a new one on
        // the next restart.
        if (billingClientUtils != null) {
            billingClientUtils.endBillingConnection();
            billingClientUtils = null;
        }
        if (googlePayTools != null) googlePayTools.dis();
        if (floatBall != null) {
            floatBall.removeView();
            floatBall = null;
        }

    }

    @Override
    public void onStart() {
        LogUtil.e("GameSdk=onStart");

    }

    @Override
    public void onStop() {
        LogUtil.e("GameSdk=onStop");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.e("GameSdk=onActivityResult");

        // Purchase results from the GooglePayTools helper arrive here and must be forwarded for
        // that flow to finish.
        if (googlePayTools != null)
            googlePayTools.getHandleActivityResultData(requestCode, resultCode, data);

        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart(Context context) {
        LogUtil.e("GameSdk=onRestart");
        // Each restart checks again for purchases that were left unfinished.
        getLoadPayData(context);
        if (floatBall != null) {
            floatBall.closeRed();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the 9999 request from requestPermissions is handled, and only its first result,
        // which belongs to the storage permission.
        if (requestCode == 9999) {
            if (grantResults == null) return;

            if (grantResults.length < 1) return;

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                iRequestPermissions.grantedResult();
            } else {
                // While the system says a rationale should be shown, the storage request is
                // repeated; once it returns false, deniedResult is reported.
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (shouldShowRequestPermissionRationale) {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9999);
                } else {
                    iRequestPermissions.deniedResult();
                }
            }
        }
    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public void onResultSuccessData(Purchase purchase) {
        // Purchases from the billing client are sent to the server as receipts with the flag
        // false.
        if (purchase != null) spGameSdkLogic.googlePlayReceipt(purchase, false);
    }

    @Override
    public void onResultOldSuccessData(com.zaldenia.sdk.common.googlepay.Purchase purchase) {
        // Same as above for purchases from the GooglePayTools helper, which uses its own Purchase
        // type.
        if (purchase != null) spGameSdkLogic.googlePlayReceipt(purchase, false);
    }


    @Override
    public void onFinish() {
        // Releases the GooglePayTools helper when the billing flow reports that it has finished.
        if (googlePayTools != null) googlePayTools.dis();
    }

    public void setLogin(boolean login) {
        // Logging out always removes the ball so it cannot stay on screen after logout.
        if (!login) {
            if (floatBall != null) floatBall.removeView();
            floatBall = null;

        }
        isLogin = login;
    }

    public IFBMainReslut getIfbMainReslut() {
        return ifbMainReslut;
    }

    public void setIfbMainReslut(IFBMainReslut ifbMainReslut) {
        this.ifbMainReslut = ifbMainReslut;
    }

    public void openFacebookActivity(Context context) {
        mContext = context;
        // Landscape opens the landscape Facebook screen; any other orientation opens the portrait
        // one.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IntentTool.setIntent(context, FBMainAcitivty.class);
        } else {
            IntentTool.setIntent(context, FBPortActivity.class);
        }
    }

    public void setRoleInfo(RoleInfo mRoleInfo) {
        // A null role is logged but still stored, and the previous roleBean is left unchanged.
        if (mRoleInfo==null){
            LogUtil.e("角色信息未设置");
        }
        roleInfo=mRoleInfo;
        if (mRoleInfo!=null){
            // Only the role and server ids are copied into a new bean, which is shared with
            // FBTools.
            roleBean = new RoleBean();
            roleBean.setRole_id(mRoleInfo.getRole_id());
            roleBean.setServer_id(mRoleInfo.getServer_id());
            FBTools.FB_TOOLS.setRoleBean(roleBean);
        }
    }

    public RoleBean getRoleBean() {
        return roleBean;
    }
    public RoleInfo getRoleInfo(){
       return  roleInfo;
    }

    public void setRoleBean(RoleBean roleBean) {
        this.roleBean = roleBean;
        FBTools.FB_TOOLS.setRoleBean(roleBean);
    }

    public UnityPlayer getmUnityPlayer() {
        return mUnityPlayer;
    }

    public void setmUnityPlayer(UnityPlayer mUnityPlayer) {
        this.mUnityPlayer = mUnityPlayer;
    }

    public ISPLife getIspLife() {
        return ispLife;
    }

    public void setIspLife(ISPLife ispLife) {
        this.ispLife = ispLife;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * The flag is only stored and read back here.
     */
    public void setCloseBar(boolean b){
        isCloseBar=b;
    }
    public boolean isCloseBar(){
      return   isCloseBar;
    }
}
