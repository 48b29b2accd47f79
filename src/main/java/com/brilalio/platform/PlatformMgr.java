/*
 * Bridges the JavaScript game layer and native Android services. The static handleMessage parses a
 * JSON string, reads its evtName and routes it to a private handler on the singleton. Handlers
 * call the game SDK, device info, the crash reporter, file storage or system intents, and most
 * answer by building a JSON object with an evtName and passing it to MainActivity.sendMessageToJs.
 * The activity stored by initSdk is shared by every handler, so getInstance and initSdk must run
 * before any message arrives. Patch updates run in sequence: startUpdate, then downloadGameRes on
 * a background thread, then unzip, with progress codes reported through sendUpdateMsg.
 */
package com.brilalio.platform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PurchasingParam;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.util.SystemUtil;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.listener.IRoleInfo;
import com.zaldenia.sdk.model.listener.ISPGameListener;
import com.brilalio.oversea.MainActivity;
import com.brilalio.oversea.WebcamActivity;
import com.brilalio.sylib.DeviceInfo;
import com.brilalio.sylib.SgCosMgr;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformMgr {
    final String TAG = "PlatformMgr";
    /**
     * Activity set by initSdk; nearly every handler dereferences it, and replies to JS go through
     * its sendMessageToJs.
     */
    private static MainActivity gContext;
    /**
     * Singleton created lazily by getInstance; handleMessage silently drops every message until
     * this is non-null.
     */
    private static PlatformMgr     gPlatformMgr;
    /**
     * Set when a hairSize request arrives before the activity allows starting; checkStartSgGame
     * consumes it to replay that request once.
     */
    private boolean                m_isWaitStart = false;

    protected PlatformMgr() {}

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static PlatformMgr getInstance() {
        if (gPlatformMgr == null) {
            gPlatformMgr = new PlatformMgr();
        }

        return gPlatformMgr;
    }

    /**
     * Only stores the activity; SDK setup is a separate step in confirmInitSDK, which needs this
     * reference set first because it passes gContext to the SDK.
     */
    public void initSdk(MainActivity context) {
        gContext = context;
    }

    public void confirmInitSDK() {

        Log.d(TAG, "initSdk");
        // The API server URL is set before init is called.
        HttpConfig.HttpConfig.setApiServerUrl("http://sdk-api.example");
        // Every init and payment callback here only logs or does nothing, so JS receives no
        // message about init or payment results from this listener.
        SPGameSdk.GAME_SDK.init(gContext, new ISPGameListener() {   //init
            @Override
            public void successInit() {
                Log.d(TAG, "SPGameSdk.successInit");
            }

            @Override
            public void failInit() {
                Log.d(TAG, "SPGameSdk.failInit");
            }

            @Override
            public void paySuccess() {
            }

            @Override
            public void payFail() {
            }
        });
    }

    /**
     * The flag is cleared before the retry; if the activity still cannot start,
     * getHairSizeAndStart sets it again and waits for the next call.
     */
    public void checkStartSgGame() {
        if (m_isWaitStart) {
            m_isWaitStart = false;
            getHairSizeAndStart();
        }
    }

    /**
     * Ends the process at once, with no notification to JS and no cleanup; both "gameQuit" and
     * "quit" messages end here.
     */
    public void quitSgGame() {
        //杀死该应用进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Sends a getPhotoName event with the image key to JS on the UI thread; the call is dropped
     * when there is no activity, and a JSON error is ignored without sending anything.
     */
    public void finishUploadPic(final String name) {
        if (gContext == null)
            return;
        gContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("evtName", "getPhotoName");
                    jsonObject.put("imgKey", name);
                    String jsonString = jsonObject.toString();
                    gContext.sendMessageToJs(jsonString);
                }
                catch (JSONException e) {

                }
            }
        });
    }

    /**
     * Reports failure as an openPhotoErr event that carries no other fields, posted on the UI
     * thread.
     */
    public void failUploadPic() {
        if (gContext == null)
            return;
        gContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("evtName", "openPhotoErr");
                    String jsonString = jsonObject.toString();
                    gContext.sendMessageToJs(jsonString);
                }
                catch (JSONException e) {

                }
            }
        });
    }

    /**
     * Runs on the caller's thread; handlers that touch the UI post to the UI thread themselves.
     * Matching is exact and case-sensitive, an unknown evtName is ignored, and invalid JSON or a
     * missing evtName raises JSONException, which is only logged. For example
     * {"evtName":"hairSize"} calls getHairSizeAndStart, while {"evtName":"HairSize"} does nothing.
     */
    public static void handleMessage(String message) {
        if (gPlatformMgr == null) {
            return;
        }

        try {
            Log.d("ossanguo", "handleMessage.................................... message:" + message);
            JSONObject jsonObject = new JSONObject(message);

            String evtName = jsonObject.getString("evtName");

            if (evtName.equals("login")) {
                gPlatformMgr.login(jsonObject);
            }
            else if (evtName.equals("pay")) {
                gPlatformMgr.pay(jsonObject);
            }
            else if (evtName.equals("logout")) {
                // "logout" and "switchAccount" both end up in the same SDK logOut call; any logout
                // reply to JS comes from the listener registered in login.
                gPlatformMgr.logout(jsonObject);
            }
            else if (evtName.equals("quit")) {
                // "quit" and "gameQuit" both kill the process through quitSgGame.
                gPlatformMgr.quitGame(jsonObject);
            }
            else if (evtName.equals("createRole")) {
                gPlatformMgr.sendCreateRole(jsonObject);
            }
            else if (evtName.equals("submitRoleInfo")) {
                gPlatformMgr.submitRoleInfo(jsonObject);
            }
            else if (evtName.equals("switchAccount")) {
                gPlatformMgr.switchAccount(jsonObject);
            }
            else if (evtName.equals("gameQuit")) {
                gPlatformMgr.quitSgGame();
            }
            else if (evtName.equals("activeDevice")) {
                gPlatformMgr.activeDevice();
            }
            else if (evtName.equals("deviceInfo")) {
                gPlatformMgr.sendDeviceInfo();
            }
            else if (evtName.equals("updateZip")) {
                gPlatformMgr.startUpdate(jsonObject);
            }
            else if (evtName.equals("hairSize")) {
                gPlatformMgr.getHairSizeAndStart();
            }
            else if (evtName.equals("switchClient")) {
                gPlatformMgr.switchClientVersion(jsonObject);
            }
            else if (evtName.equals("clearDir")) {
                gPlatformMgr.clearDownDir();
            }
            else if (evtName.equals("otherInfo")) {
                gPlatformMgr.executeOtherInfo(jsonObject);
            }
            else if (evtName.equals("fbFun")) {
                gPlatformMgr.openFacebook(jsonObject);
            }
            else if (evtName.equals("openPhoto")) {
                gPlatformMgr.openCameraView(jsonObject);
            }
            else if (evtName.equals("delPhoto")) {
                gPlatformMgr.deleteUploadPic(jsonObject);
            }
            else if (evtName.equals("signToNative")) {
                gPlatformMgr.startSgCos(jsonObject);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when a notch is detected. For the first brand string it asks the package manager
     * for a vendor system feature; for the second it calls a vendor class by reflection. Any
     * reflection failure is logged and counts as no notch, and every other brand keeps hasNotch
     * false, so nothing changes on those devices.
     */
    public void hideNavigationBar() {
        final String brand = DeviceInfo.getBrand().toLowerCase();
        Log.d("ossanguo", "hideNavigationBar the brand = " + brand);
        boolean hasNotch = false;
        if (brand.equals("oppo")) {
            hasNotch = gContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        }
        else if (brand.equals("vivo")) {
            try {
                ClassLoader classLoader = gContext.getClassLoader();
                Class<?> FtFeature = classLoader.loadClass("android.util.FtFeature");
                Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                // 0x00000020
                hasNotch = (boolean) (get.invoke(FtFeature, 0x00000020));
            }
            catch (ClassNotFoundException e) {
                Log.w("Notch", "hasNotchAtVivo ClassNotFoundException");
            }
            catch (NoSuchMethodException e) {
                Log.w("Notch", "hasNotchAtVivo NoSuchMethodException");
            }
            catch (Exception e) {
                Log.w("Notch", "hasNotchAtVivo Exception");
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && hasNotch) {
            // Hides the navigation bar in sticky immersive mode, which lets a swipe show it
            // briefly, and keeps the layout stable so content does not shift when it appears.
            gContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Uses the same notch detection as hideNavigationBar, but instead of changing system UI
     * visibility it makes the navigation bar translucent through a window flag; a change to one
     * detection block should be mirrored in the other.
     */
    public void setHideNavigationStatus() {
        final String brand = DeviceInfo.getBrand().toLowerCase();
        Log.d("ossanguo", "setHideNavigationStatus the brand = " + brand);
        boolean hasNotch = false;
        if (brand.equals("oppo")) {
            hasNotch = gContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        }
        else if (brand.equals("vivo")) {
            try {
                ClassLoader classLoader = gContext.getClassLoader();
                Class<?> FtFeature = classLoader.loadClass("android.util.FtFeature");
                Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                // 0x00000020
                hasNotch = (boolean) (get.invoke(FtFeature, 0x00000020));
            }
            catch (ClassNotFoundException e) {
                Log.w("Notch", "hasNotchAtVivo ClassNotFoundException");
            }
            catch (NoSuchMethodException e) {
                Log.w("Notch", "hasNotchAtVivo NoSuchMethodException");
            }
            catch (Exception e) {
                Log.w("Notch", "hasNotchAtVivo Exception");
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && hasNotch) {
            gContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * The JSON argument is not used. The SDK login runs on the UI thread. On success JS gets a
     * login event with uid, token, fixed gameId and channelId values, and isSuccess true. Failure
     * and close only log, so in those cases JS gets no reply.
     */
    private void login(JSONObject jsonObj) {
        Log.d(TAG, "initSdk");
        gContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //调用login 方法
                SPGameSdk.GAME_SDK.login(gContext, new ILoginListener() {
                    @Override
                    public void loginSuccess(String uuId, String token) {
                        Log.d(TAG, "login.loginSuccess, uuid = " + uuId + " token = " + token);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("evtName", "login");
                            jsonObject.put("uid", uuId);
                            jsonObject.put("token", token);
                            jsonObject.put("gameId", "GAME_ID_PLACEHOLDER");
                            jsonObject.put("channelId", "CHANNEL_ID_PLACEHOLDER");
                            jsonObject.put("isSuccess", true);

                            String jsonString = jsonObject.toString();
                            gContext.sendMessageToJs(jsonString);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void loginFail() {
                        Log.d(TAG, "loginFail");
                    }

                    @Override
                    public void loginClose() {
                        Log.d(TAG, "loginClose");
                    }

                    // Logout from the SDK side is forwarded to JS as a bare logout event, posted
                    // to the UI thread because the callback thread is not known here.
                    @Override
                    public void logOut() {
                        gContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("evtName", "logout");
                                    String jsonString = jsonObject.toString();
                                    gContext.sendMessageToJs(jsonString);
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });                //登录
            }
        });
    }

    private void switchAccount(JSONObject jsonObj) {
        SPGameSdk.GAME_SDK.logOut(gContext);
    }

    /**
     * All nine keys read below are required, and roleLevel must convert to an int; any missing or
     * badly typed key throws, the exception is caught at the end, and no purchase starts. The
     * listener callbacks are empty, so the purchase result is not sent back to JS from here.
     */
    private void pay(JSONObject jsonObj) {
        Log.d(TAG, "pay...");
        try {
            PurchasingParam purchasingParam = new PurchasingParam();
            purchasingParam.setAmount(jsonObj.getString("price"));     //商品价格
            // The game order id is the current epoch time in milliseconds written as a decimal
            // string.
            purchasingParam.setGame_order_id(System.currentTimeMillis() + "");
            purchasingParam.setGame_role_id(jsonObj.getString("roleID"));
            purchasingParam.setGame_role_name(jsonObj.getString("roleName"));
            // Read as an int and turned back into a string, so 12 and "12" both become "12", while
            // "12a" throws and stops the purchase.
            purchasingParam.setGame_role_level(jsonObj.getInt("roleLevel") + "");
            purchasingParam.setGoods_id(jsonObj.getString("productId"));
            purchasingParam.setGoods_name(jsonObj.getString("productName"));
            purchasingParam.setServer_id(jsonObj.getString("serverID"));
            purchasingParam.setServer_name(jsonObj.getString("serverName"));
            purchasingParam.setExtension(jsonObj.getString("extension"));

            SPGameSdk.GAME_SDK.purchasing(gContext, purchasingParam, new IPurchasingListener() {
                @Override
                public void success() {
                }

                @Override
                public void fail() {
                }

                @Override
                public void makeUpsuccess() {

                }

                @Override
                public void makeUpFail() {

                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logout(JSONObject jsonObj) {
        SPGameSdk.GAME_SDK.logOut(gContext);     //logout
    }

    private void quitGame(JSONObject jsonObj) {
        quitSgGame();
    }

    /**
     * The five role fields and dataType are read up front, so they are required even for event
     * types that never use them. A missing key aborts the whole report through the catch at the
     * end.
     */
    private void submitRoleInfo(JSONObject jsonObj) {
        Log.d(TAG, "submitRoleInfo...");
        try {
            String server_id = jsonObj.getString("serverID");
            String server_name = jsonObj.getString("serverName");
            String role_level = jsonObj.getString("roleLevel");
            String role_name = jsonObj.getString("roleName");
            String role_id = jsonObj.getString("roleID");
            String dataType = jsonObj.getString("dataType");
            // Entering the game is reported as role type 1 and creating a role as type 2; both
            // branches also set the crash-report user id to server name and role name joined by a
            // dash, for example "S1-Hero".
            if (dataType.equals("enterGame")) {
                //登陆角色
                RoleInfo roleInfo = new RoleInfo();
                roleInfo.setServer_id(server_id);
                roleInfo.setServer_name(server_name);
                roleInfo.setRole_level(role_level);
                roleInfo.setRole_name(role_name);
                roleInfo.setRole_id(role_id);
                roleInfo.setType(1);

                SPGameSdk.GAME_SDK.reportRoleData(roleInfo, new IRoleInfo() {
                    @Override
                    public void roleInfoSuccessResult() {
                    }

                    @Override
                    public void roleinfoFailResult() {
                    }
                });      //roleInfo
                CrashReport.setUserId(server_name + "-" + role_name);
            }
            else if (dataType.equals("createRole")) {
                //创建角色
                RoleInfo roleInfo = new RoleInfo();
                roleInfo.setServer_id(server_id);
                roleInfo.setServer_name(server_name);
                roleInfo.setRole_level(role_level);
                roleInfo.setRole_name(role_name);
                roleInfo.setRole_id(role_id);
                roleInfo.setType(2);

                SPGameSdk.GAME_SDK.reportRoleData(roleInfo, new IRoleInfo() {
                    @Override
                    public void roleInfoSuccessResult() {
                    }

                    @Override
                    public void roleinfoFailResult() {
                    }
                });    //roleInfo
                CrashReport.setUserId(server_name + "-" + role_name);
            }
            else {
                // Event names are mapped in two steps, first to an index and then to an SDK call;
                // a dataType that matches no case leaves -1 and nothing is reported. A new event
                // needs a case in both switches.
                int eventType = -1;
                switch (dataType) {
                    case "af_level_achieved":
                        eventType = 0;
                        break;
                    case "af_turorial_completion":
                        eventType = 1;
                        break;
                    case "af_achievement_unlocked":
                        eventType = 2;
                        break;
                    case "af_subscribe":
                        eventType = 3;
                        break;
                    case "af_createrole":
                        eventType = 4;
                        break;
                    case "af_firstpay":
                        eventType = 5;
                        break;
                    case "af_dailycheck":
                        eventType = 6;
                        break;
                    case "getGoodsPay":
                        eventType = 7;
                        break;
                }

                switch (eventType) {
                    case 0: {
                        // Level and subscription events and the first-pay event pass the role
                        // level; the other simple events pass the fixed text "SUCCESS".
                        SPGameEvent.SPEVENT.afLevelAchieved(role_level);  //等级达成
                        break;
                    }
                    case 1: {
                        SPGameEvent.SPEVENT.afTurorialCompletion("SUCCESS");      //教程完成
                        break;
                    }
                    case 2: {
                        SPGameEvent.SPEVENT.afAchievementUnlocked("SUCCESS");     //解锁成就
                        break;
                    }
                    case 3: {
                        SPGameEvent.SPEVENT.afSubscribe(role_level);    //订阅
                        break;
                    }
                    case 4: {
                        SPGameEvent.SPEVENT.afCreaterole("SUCCESS");    //创建角色事件
                        break;
                    }
                    case 5: {
                        SPGameEvent.SPEVENT.afFirstpay(role_level);     //首次充值
                        break;
                    }
                    case 6: {
                        SPGameEvent.SPEVENT.afDailycheck("SUCCESS");      //每日登陆
                        break;
                    }
                    // The purchase event needs five more keys beyond the shared ones; if any is
                    // missing the exception skips the event, and the role data has still not been
                    // reported.
                    case 7: {
                        String price = jsonObj.getString("price");
                        String goodsOrderID = jsonObj.getString("goodsOrderID");
                        String goodsName = jsonObj.getString("goodsName");
                        String goodsID = jsonObj.getString("goodsID");
                        String currencyType = jsonObj.getString("currencyType");
                        SPGameEvent.SPEVENT.afPurchase(gContext, price, goodsOrderID, goodsName, goodsID, currencyType);
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread that called handleMessage, not posted to the UI thread. It sends the same
     * device fields as sendDeviceInfo under a different evtName and without packageName.
     */
    private void activeDevice() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("evtName", "activeDevice");
            jsonObject.put("deviceNum", DeviceInfo.getIMEI());
            jsonObject.put("deviceType", DeviceInfo.getModel());
            jsonObject.put("deviceOS", DeviceInfo.getVersion());
            jsonObject.put("telephoneNet", DeviceInfo.getTelephoneNet());
            jsonObject.put("connectWay", DeviceInfo.getInternetConnectionName());
            jsonObject.put("stageSize", DeviceInfo.getStageSize());
            jsonObject.put("ipAddress", DeviceInfo.getHostIpAddress());
            jsonObject.put("channelId", "CHANNEL_ID_PLACEHOLDER");
            String jsonStr = jsonObject.toString();
            gContext.sendMessageToJs(jsonStr);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as activeDevice plus the app's package name, under the deviceInfo event.
     */
    private void sendDeviceInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("evtName", "deviceInfo");
            jsonObject.put("deviceNum", DeviceInfo.getIMEI());
            jsonObject.put("deviceType", DeviceInfo.getModel());
            jsonObject.put("deviceOS", DeviceInfo.getVersion());
            jsonObject.put("telephoneNet", DeviceInfo.getTelephoneNet());
            jsonObject.put("connectWay", DeviceInfo.getInternetConnectionName());
            jsonObject.put("stageSize", DeviceInfo.getStageSize());
            jsonObject.put("ipAddress", DeviceInfo.getHostIpAddress());
            jsonObject.put("channelId", "CHANNEL_ID_PLACEHOLDER");
            jsonObject.put("packageName", gContext != null ? gContext.getPackageName() : "");
            String jsonStr = jsonObject.toString();
            gContext.sendMessageToJs(jsonStr);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The target folder is the writable path for the current client flavor plus a folder name
     * derived from a fixed URL, so the download folder depends on getIsNormalVer. A missing
     * patchUrl or updateInfo is only logged, and JS gets no updateZip message in that case.
     */
    private void startUpdate(JSONObject jsonObj) {
        String head_url = "http://game-res.example/sgh5/formal/mini/index.html";
        String filedir = DeviceInfo.getWritablePath(gContext.getIsNormalVer()) + DeviceInfo.getFileDirByUrl(head_url);
        Log.d("ossanguo", "startUpdate local file dir = " + filedir);
        File dir = new File(filedir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            String patch_url = jsonObj.getString("patchUrl");
            JSONArray update_info = jsonObj.getJSONArray("updateInfo");
            downloadGameRes(patch_url, update_info, filedir);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on a new thread. Each updateInfo entry needs version, time and size. Entries are
     * handled in array order, and the first failure aborts the whole update with a single error
     * code. Collected paths and versions are then unzipped in the same order.
     */
    private void downloadGameRes(final String downurl, final JSONArray update_info, final String filedir) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String[] localPaths = new String[update_info.length()];
                String[] versions = new String[update_info.length()];
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                int loop_len = update_info.length();
                int real_index = 0;
                try {
                    for (int i = 0; i < loop_len; i++) {
                        JSONObject jsonObj = update_info.getJSONObject(i);

                        String version = jsonObj.getString("version");
                        String updTime = jsonObj.getString("time");
                        int real_size = jsonObj.getInt("size");
                        // With version "12" and time "0900", the file is filedir + "game12.zip"
                        // and the URL is downurl followed by "12/0900/patch-12.zip".
                        String local_path = filedir + "game" + version + ".zip";
                        File localFile = new File(local_path);
                        long existSize = 0;
                        if (localFile.exists()) {
                            existSize = localFile.length();
                        }
                        // A file whose length equals the expected size counts as complete and is
                        // not downloaded again. A longer file is deleted and fetched from zero,
                        // and a shorter nonzero file is resumed.
                        if (existSize != real_size) {
                            if (existSize > real_size) {
                                localFile.delete();
                                existSize = 0;
                            }

                            String patchUrl = downurl + version + "/" + updTime + "/patch-" + version + ".zip";
                            Log.d("ossanguo", "downing patch file Url = " + patchUrl);
                            conn = (HttpURLConnection) (new URL(patchUrl).openConnection());
                            // 断点续传
                            if (existSize != 0) {
                                conn.setRequestProperty("Range", "bytes=" + existSize + "-");
                                sendUpdateMsg(PfDefine.patchDownSize, String.valueOf(existSize));
                            }
                            int responseCode = conn.getResponseCode();
                            // Only 200 and 206 are accepted; any other status sends netDisconnect
                            // and ends the whole update without trying the remaining entries.
                            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                                Log.d("ossanguo", "downing error code = " + responseCode);
                                conn.disconnect();
                                conn = null;
                                sendUpdateMsg(PfDefine.netDisconnect, "");
                                return;
                            }
                            else {
                                //正常情况下
                                is = conn.getInputStream();
                                // The stream opens in append mode so resumed bytes follow the
                                // partial file; each read chunk of up to 4096 bytes is reported as
                                // its own progress message.
                                fos = new FileOutputStream(localFile, true);
                                byte[] buf = new byte[1024 * 4];
                                int ch = -1;
                                int readAllLength = 0;
                                while ((ch = is.read(buf)) != -1) {
                                    fos.write(buf, 0, ch);
                                    readAllLength += ch;
                                    sendUpdateMsg(PfDefine.patchDownSize, String.valueOf(ch));
                                }

                                Log.d("ossanguo", "patch downing readAllLength = " + readAllLength);
                                Log.d("ossanguo", "patch downing existSize = " + existSize);
                                Log.d("ossanguo", "patch downing patchSize = " + real_size);

                                fos.close();
                                fos = null;
                                is.close();
                                is = null;
                                conn.disconnect();
                                conn = null;
                                // Bytes on disk plus bytes read must equal the declared size. For
                                // example, 1000 plus 3990 gives 4990, not 5000, so the file is
                                // deleted, patchSizeErr is sent and the update stops.
                                if (readAllLength + existSize != real_size) {
                                    localFile.delete();
                                    sendUpdateMsg(PfDefine.patchSizeErr, "");
                                    return;
                                }

                                localPaths[real_index] = local_path;
                                versions[real_index] = version;
                                real_index += 1;
                            }
                        }
                        else {
                            localPaths[real_index] = local_path;
                            versions[real_index] = version;
                            real_index += 1;
                        }
                    }

                    // Unzip only starts when every entry has a recorded path.
                    if (real_index != loop_len) {
                        //第一次发出的下载补丁失败了
                        sendUpdateMsg(PfDefine.patchCountErr, "");
                        return;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    sendUpdateMsg(PfDefine.patchException, "");
                    return;
                }
                finally {
                    try {
                        if (fos != null)
                            fos.close();
                        if (is != null)
                            is.close();
                        if (conn != null)
                            conn.disconnect();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        sendUpdateMsg(PfDefine.patchException, "");
                        return;
                    }
                }

                // startCompess signals the switch from downloading to extraction; unzip then runs
                // on this same background thread.
                sendUpdateMsg(PfDefine.startCompess, "");
                unzip(localPaths, versions);
            }
        };
        (new Thread(runnable)).start();
    }

    /**
     * Each zip is extracted into its own folder, which is the update folder, and existing files
     * are overwritten. A missing zip sends patchMiss and stops. After each archive is extracted it
     * is deleted and compessSuccess carries its version; updateSucess follows only after all
     * archives are done. When a later archive fails, earlier ones stay extracted and deleted.
     */
    private void unzip(String[] localPaths, String[] versions) {
        int len;
        // One 4 KB buffer is reused for every entry of every archive.
        byte[] buf = new byte[1024 * 4];

        for (int i = 0; i < localPaths.length; i++) {
            String localPath = localPaths[i];
            File dir = new File(localPath);
            if (!dir.exists()) {
                //压缩文件不存在，更新失败
                sendUpdateMsg(PfDefine.patchMiss, "");
                return;
            }

            String filedir = dir.getParent() + "/";
            FileInputStream fin = null;
            ZipInputStream zis = null;
            try {
                fin = new FileInputStream(dir);
                //获取输入ZIP文件
                zis = new ZipInputStream(new BufferedInputStream(fin));
                ZipEntry zipEntry = null;
                while ((zipEntry = zis.getNextEntry()) != null) {
                    try {
                        String entryName = zipEntry.getName();
                        File file = new File(filedir + entryName);
                        Log.d("ossanguo", "compess file name = " + file);
                        // 拒绝解压到目标目录之外的条目
                        if (!file.getCanonicalPath().startsWith(new File(filedir).getCanonicalPath() + File.separator)) {
                            throw new IOException("zip entry outside target dir: " + entryName);
                        }

                        // Names ending in "/" are directory entries; they are only created and
                        // carry no data to copy.
                        if (entryName.endsWith("/")) {
                            //是文件夹
                            file.mkdirs();
                            continue;
                        }

                        // The parent folder is created here because an archive may list a file
                        // without listing its folder first.
                        File parent = new File(file.getParent());
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }

                        // try-with-resources closes only the output streams; the zip stream stays
                        // open so getNextEntry can move on to the next entry.
                        try (FileOutputStream out = new FileOutputStream(file);
                             BufferedOutputStream bos = new BufferedOutputStream(out, 1024 * 4)) {
                            while ((len = zis.read(buf, 0, 1024 * 4)) != -1) {
                                bos.write(buf, 0, len);
                            }

                            bos.flush();
                        }
                        // compessFile is sent once per extracted file, not per directory, so JS
                        // can count progress.
                        sendUpdateMsg(PfDefine.compessFile, "");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        sendUpdateMsg(PfDefine.patchException, "");
                        return;
                    }
                }

                zis.close();
                fin.close();
            }
            catch (Exception e) {
                e.printStackTrace();
                sendUpdateMsg(PfDefine.patchException, "");
                return;
            }
            finally {
                try {
                    if (zis != null)
                        zis.close();
                    if (fin != null)
                        fin.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

            dir.delete();
            sendUpdateMsg(PfDefine.compessSuccess, versions[i]);
        }

        sendUpdateMsg(PfDefine.updateSucess, "");
    }

    /**
     * Posts to the UI thread because the download and unzip code calls this from a background
     * thread. The reply is an updateZip event with a numeric code; callers pass the empty literal
     * when they have no parameter, and then no params key is added.
     */
    private void sendUpdateMsg(final int code, final String params) {
        gContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("evtName", "updateZip");
                    jsonObject.put("code", code);
                    if (params != "") {
                        jsonObject.put("params", params);
                    }

                    String jsonString = jsonObject.toString();
                    gContext.sendMessageToJs(jsonString);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * When the activity reports it cannot start yet, only the wait flag is set and nothing is
     * sent. Otherwise hairSize (height 0 and the client flavor) and then countryCode are sent in
     * that order on the UI thread; a JSON error in the first message also skips the second.
     */
    private void getHairSizeAndStart() {
        if(!gContext.getIsCanStart()) {
            m_isWaitStart = true;
            return;
        }
        gContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isNormalVer = gContext.getIsNormalVer();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("evtName", "hairSize");
                    jsonObject.put("height", 0);
                    jsonObject.put("isNormal", isNormalVer);
                    String jsonString = jsonObject.toString();
                    gContext.sendMessageToJs(jsonString);

                    JSONObject countryObject = new JSONObject();
                    countryObject.put("evtName", "countryCode");
                    countryObject.put("code", SystemUtil.getCountryZipCode(gContext));
                    String countryString = countryObject.toString();
                    gContext.sendMessageToJs(countryString);

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * isNormalVer is required. The flag is saved as {"isNormal":true} or false in branchFile.json,
     * overwriting the old file, and then the app restarts. A write failure is only logged, and the
     * restart still happens with the old setting.
     */
    private void switchClientVersion(JSONObject jsonObj) {
        try {
            boolean isNormal = jsonObj.getBoolean("isNormalVer");
            //需要修改本地配置
            String localFilePath = DeviceInfo.getAppInsidePath() +
                    "branchFile" + ".json";
            File localFile = new File(localFilePath);
            try {
                FileWriter fw = new FileWriter(localFile);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isNormal", isNormal);
                String content = jsonObject.toString();
                Log.d("ossanguo", "switchClientVersion content  =  " + content);
                fw.write(content);
                fw.close();
            }
            catch (IOException iex) {
                iex.printStackTrace();
            }
            // Before exiting, the app's own launch intent is wrapped in a one-shot PendingIntent
            // and scheduled 100 ms ahead on the wall clock, so the system relaunches the app after
            // System.exit ends the process.
            Intent i = gContext.getBaseContext().getPackageManager().getLaunchIntentForPackage(gContext.getBaseContext().getPackageName());
            PendingIntent restartIntent = PendingIntent.getActivity(gContext, 0, i, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) gContext.getSystemService(gContext.ALARM_SERVICE);
            //重启应用，得使用闹钟来重启
            int apiVersion = Build.VERSION.SDK_INT;
            // From API 23, setExactAndAllowWhileIdle lets the alarm fire in doze; from API 19
            // plain set is inexact, so setExact is used; older versions use set, which was exact
            // there.
            if (apiVersion >= Build.VERSION_CODES.M) {
                mgr.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
            }
            else if (apiVersion >= Build.VERSION_CODES.KITKAT) {
                mgr.setExact(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
            }
            else {
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
            }

            System.exit(0);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties, but keeps, the download folder under both flavor paths, and tries the second only
     * if the first succeeded. isReload becomes true when either folder existed. If neither exists
     * the reply is isSuccess true and isReload false.
     */
    private void clearDownDir() {
        String head_url = "http://game-res.example/sgh5/formal/mini/index.html";
        boolean isSuccess = true;
        boolean isReload = false;
        String fileDir = DeviceInfo.getFileDirByUrl(head_url);
        String filePath = DeviceInfo.getWritablePath(true) + fileDir;
        File arrFile = new File(filePath);
        if (arrFile.exists() && arrFile.isDirectory()) {
            isReload = true;
            isSuccess = deleteDirectory(filePath, false);
        }

        if (isSuccess) {
            filePath = DeviceInfo.getWritablePath(false) + fileDir;
            arrFile = new File(filePath);
            if (arrFile.exists() && arrFile.isDirectory()) {
                isReload = true;
                isSuccess = deleteDirectory(filePath, false);
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("evtName", "clearDir");
            jsonObject.put("isSuccess", isSuccess);
            jsonObject.put("isReload", isReload);
            String jsonStr = jsonObject.toString();
            gContext.sendMessageToJs(jsonStr);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the folder's contents recursively; itSelf false keeps the top folder, while
     * subfolders are removed whole. It stops at the first file or folder that cannot be deleted
     * and returns false, and a path that is missing or not a folder also returns false. An empty
     * folder returns true.
     */
    private boolean deleteDirectory(String filePath, boolean itSelf) {
        boolean flag = false;
        //如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }

        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        //遍历删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile()) {
                //删除子文件
                flag = file.delete();
                if (!flag)
                    break;
            }
            else {
                //删除子目录
                flag = deleteDirectory(file.getAbsolutePath(), true);
                if (!flag)
                    break;
            }
        }

        if (!flag)
            return false;

        if (itSelf) {
            return dirFile.delete();
        }

        return flag;
    }

    /**
     * itemName and content are both required, and each itemName uses content differently. Failures
     * such as no app able to open a URL are caught by the generic handler and only logged.
     */
    private void executeOtherInfo(JSONObject jsonObj) {
        try {
            String handleName = jsonObj.getString("itemName");
            String contentText = jsonObj.getString("content");
            if (handleName.equals("verToBugly")) {
                CrashReport.putUserData(gContext, "version", contentText);
            }
            else if (handleName.equals("openUrl")) {
                // content is treated as a URI and handed to whatever app handles ACTION_VIEW for
                // it.
                Uri uri = Uri.parse(contentText);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                gContext.startActivity(intent);
            }
            else if (handleName.equals("clipText")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Gets a handle to the clipboard service.
                    ClipboardManager clipboard = (ClipboardManager) gContext.getSystemService(gContext.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("simple text", contentText);

                    // Set the ClipData as the clipboard's primary ClipData object.
                    clipboard.setPrimaryClip(clip);

                    gContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(gContext, "复制成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else {
                    gContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(gContext, "不支持复制文本信息功能", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            else if (handleName.equals("jumpApp")) {
                // content is a package name; when that app is not installed there is no launch
                // intent and nothing happens.
                Intent intent = gContext.getPackageManager().getLaunchIntentForPackage(contentText);
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    gContext.startActivity(intent);
                }
            }
            else if (handleName.equals("downInShop")) {
                // content must be exactly "package;store", for example "com.a.b;none"; any other
                // number of parts is ignored. "none" lets the system choose the store app, and any
                // other value restricts the intent to that package.
                String[] elements = contentText.split(";");
                if (elements.length != 2)
                    return;
                String packageName = elements[0];
                String defaultShop = elements[1];
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!defaultShop.equals("none")) {
                    intent.setPackage(defaultShop);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                gContext.startActivity(intent);
            }
            else if (handleName.equals("uploadError")) {
                // content becomes the message of a new Throwable that is reported to the crash
                // reporter as a caught exception.
                CrashReport.postCatchedException(new Throwable(contentText));
            }
            else if (handleName.equals("updateFlash") && (gContext != null)) {
                gContext.showLoadingView(false);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.w("executeOtherInfo", "error happen");
            e.printStackTrace();
        }
    }

    private void openFacebook(JSONObject jsonObj) {
        SPGameSdk.GAME_SDK.openFacebookActivity(gContext);
    }

    /**
     * The image key is stored in SgCosMgr before the camera activity starts. The activity gets
     * useType "openPic", and its result comes back to the activity under PfDefine.ppReqCode.
     */
    private void openCameraView(JSONObject jsonObj) {
        if (gContext == null)
            return;

        try {
            String name = jsonObj.getString("imgKey");
            SgCosMgr.getInstance().setUploadName(name);
            Intent intent = new Intent();
            intent.putExtra("useType", "openPic");
            intent.setClass(gContext, WebcamActivity.class);
            gContext.startActivityForResult(intent, PfDefine.ppReqCode);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * imgKey is required; its value is passed to SgCosMgr.deletePic, and no reply is sent to JS.
     */
    private void deleteUploadPic(JSONObject jsonObj) {
        try {
            String name = jsonObj.getString("imgKey");
            SgCosMgr.getInstance().deletePic(name);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both id and key must be present, and an activity must be set, before SgCosMgr is initialised
     * with them; otherwise nothing happens.
     */
    private void startSgCos(JSONObject jsonObj) {
        if (gContext == null)
            return;
        try {
            String key = jsonObj.getString("key");
            String id = jsonObj.getString("id");
            SgCosMgr.init(gContext, id, key);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendCreateRole(JSONObject jsonObj) {
    }
}
