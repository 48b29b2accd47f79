/*
 * Hosts the Egret native player that runs the HTML5 game and links it to the platform SDK, crash
 * reporting and the storage permission. onCreate configures the player, registers the JS-to-native
 * interfaces, picks a preload path from a local branch file, starts the platform SDK and loads the
 * game page behind a full-screen launch image. The launch image is removed only after two things
 * have happened, in either order: write-storage permission is granted (isStartGame) and the engine
 * reports the "running" state (flashStatus 1). Whichever of the two comes second calls
 * hideLoadingView. Messages go to the game through sendMessageToJs, arrive from it through
 * "callNative", and WebcamActivity results come back through onActivityResult.
 */
package com.brilalio.oversea;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zaldenia.sdk.SPGameSdk;
import com.brilalio.platform.PfDefine;
import com.brilalio.platform.PlatformMgr;
import com.brilalio.sylib.DeviceInfo;
import com.brilalio.sylib.SgCosMgr;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private final String TAG = "MainActivity";
    private EgretNativeAndroid nativeAndroid;

    private ImageView launchScreenImageView = null;
    // volatile: the engine thread sets flashStatus and the UI thread sets isStartGame, and each
    // side reads the other's flag to decide who removes the launch image.
    private volatile boolean isStartGame = false;
    /**
     * 0 until the engine reports running, 1 once it has, and 2 once hideLoadingView has posted the
     * removal of the launch image.
     */
    private volatile int flashStatus = 0;

    private String[] needPermissionGroup;
    /**
     * Stays true unless branchFile.json exists and sets "isNormal" to false; it selects both the
     * preload path and the branch tag attached to crash reports.
     */
    private boolean m_isNormalVer = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is started before the player, so failures later in onCreate can be
        // reported; the tags set here and in initPreloadPath label every report with the package
        // and branch.
        CrashReport.initCrashReport(this,"YOUR_BUGLY_APP_ID",false);
        CrashReport.putUserData(this, "cSign", "miniPackage");
        try {
            // If the package lookup fails, the version tag is simply left unset.
            CrashReport.putUserData(this, "apkVName", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        nativeAndroid = new EgretNativeAndroid(this);
        // Without OpenGL ES 2.0, setup stops here and the user sees only a toast.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * 设置调试模式，开启后有调试信息
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        /**
         * 设置游戏内部调用的外部接口方法
         */
        setExternalInterfaces();

        // 获取设备信息
        DeviceInfo.init(this);
        // Runs before initialize, so config.preloadPath is already set when the player loads the
        // game page.
        initPreloadPath();

        PlatformMgr lPlatformMgr = PlatformMgr.getInstance();
        lPlatformMgr.initSdk(this);
        // 保持屏幕常亮，不显示虚拟按键
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        lPlatformMgr.setHideNavigationStatus();


        if (!nativeAndroid.initialize("http://game-host.example/h5/formal/mini/index.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // The player's root layout fills the screen, and the launch image is stacked on top of it
        // until hideLoadingView removes it.
        setContentView(nativeAndroid.getRootFrameLayout());
        showLoadingView(true);

        needPermissionGroup = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // With write permission already held, the game may start at once. Otherwise the answer to
        // the request arrives in onRequestPermissionsResult, which repeats this start sequence.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            isStartGame = true;
            lPlatformMgr.confirmInitSDK();
        } else {
            DeviceInfo.reqPermissions(needPermissionGroup);
        }

    }

    /**
     * Reflects the branch read by initPreloadPath; it is true when no branch file was read.
     */
    public boolean getIsNormalVer()
    {
        return m_isNormalVer;
    }

    /**
     * False until write-storage permission has been seen as granted.
     */
    public boolean getIsCanStart() {
        return isStartGame;
    }

    @Override
    public void onStart() {
        // Each lifecycle callback is forwarded to SPGameSdk.GAME_SDK before the framework's own
        // handling.
        SPGameSdk.GAME_SDK.onStart();
        super.onStart();
    }

    @Override
    protected void onPause() {
        SPGameSdk.GAME_SDK.onPause();
        super.onPause();
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        SPGameSdk.GAME_SDK.onResume(this);
        super.onResume();
        nativeAndroid.resume();
        // Every resume hides the navigation bar again, together with resuming the player.
        PlatformMgr.getInstance().hideNavigationBar();
    }

    public void onStop() {
        SPGameSdk.GAME_SDK.onStop();
        super.onStop();
    }

    @Override
    public void onRestart() {
        SPGameSdk.GAME_SDK.onRestart(this);
        super.onRestart();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SPGameSdk.GAME_SDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the WRITE_EXTERNAL_STORAGE entry is acted on, and its state is read with
        // checkSelfPermission rather than from grantResults. Example: if permission is granted
        // after the engine has already reported running (flashStatus 1), isStartGame becomes true,
        // the SDK is confirmed, the game start is checked and the launch image is removed here. If
        // the engine has not yet reported running, the later @onState callback removes the image
        // instead.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (permission != null) {
                int checkSelfPermission = ActivityCompat.checkSelfPermission(this, permission);

                boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 检测写卡权限有没开
                    if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                        isStartGame = true;
                        PlatformMgr lPlatformMgr = PlatformMgr.getInstance();
                        lPlatformMgr.confirmInitSDK();
                        lPlatformMgr.checkStartSgGame();
                        if(flashStatus == 1)
                        {
                            hideLoadingView();
                        }

                    } else {
                        // 检测写卡权限没开，需要引导用户开启
                        if (shouldShowRationale) {
                            showCusDialog(1);
                        } else {
                            // The SDK is still confirmed on this path, but isStartGame stays
                            // false, so the launch image remains.
                            PlatformMgr.getInstance().confirmInitSDK();
                            showCusDialog(2);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SPGameSdk.GAME_SDK.onConfigurationChanged(this);
        super.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ppReqCode and ppResCode pair with WebcamActivity, whose finishCamera always sets result
        // ppResCode with "codeType". Only ppSuccess means the picture was saved. A missing extra
        // reads as 5, a failure. Every other result is ignored.
        if (requestCode == PfDefine.ppReqCode) {
            if (resultCode == PfDefine.ppResCode) {
                int crop_result_type = data.getIntExtra("codeType", 5);
                if (crop_result_type == PfDefine.ppSuccess) {
                    SgCosMgr.getInstance().uploadPic();
                } else {
                    PlatformMgr.getInstance().failUploadPic();
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // Back is always consumed: the game receives {"evtName":"homeBack"} and decides what
            // happens. The key itself never closes the activity, even when the JSON cannot be
            // built.
            case KeyEvent.KEYCODE_BACK: {
                try {
                    JSONObject lObject = new JSONObject();
                    lObject.put("evtName", "homeBack");
                    sendMessageToJs(lObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 发送字符串给游戏(Engine)入口
     *
     * @param msg 发送给游戏的字符串
     */
    public void sendMessageToJs(String msg) {
        // The string reaches the game's "callTs" interface unchanged, so callers build the JSON
        // themselves, as onKeyDown does.
        nativeAndroid.callExternalInterface("callTs", msg);
    }

    /**
     * 设置游戏内部调用的接口方法
     */
    private void setExternalInterfaces() {
        /*设置调用名为callNative的接口*/
        nativeAndroid.setExternalInterface("callNative", new INativePlayer.INativeInterface() {

            /*JS调用安卓的方法*/
            public void callback(String message) {
                // Every message the game sends to "callNative" is passed unchanged to
                // PlatformMgr.handleMessage.
                PlatformMgr.handleMessage(message);
            }
        });

        /*设置Native捕获JS异常*/
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
            }
        });

        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Each JS error becomes a caught-exception report whose text is "jsError" followed
                // by the engine's message.
                CrashReport.postCatchedException(new Throwable("jsError"+message));
            }
        });

        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // The message is JSON with a "state" field. Only "running" is acted on; other
                    // states are ignored, and unparsable messages are only printed.
                    if(new JSONObject(message).getString("state").equals("running"))
                    {
                        // This is set before hideLoadingView is called. If permission is still
                        // pending, the call does nothing, and onRequestPermissionsResult later
                        // sees flashStatus 1 and removes the image.
                        flashStatus = 1;
                        hideLoadingView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        SPGameSdk.GAME_SDK.onDestroy();
        super.onDestroy();
    }

    /**
     * 游戏还没启动时就需要的初始环境变量都在这里设置
     */
    private void initPreloadPath() {
        //不同分支的版本预加载路径和切换加载入口
        String path = DeviceInfo.getAppInsidePath() + "branchFile.json";
        File file = new File(path);
        // A missing file leaves the default normal branch.
        if (file.exists()) {
            try {

                FileInputStream inputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferReader = new BufferedReader(inputStreamReader);

                String line = "";
                String result = "";
                // The lines are joined without line breaks and then parsed as one JSON object.
                while ((line = bufferReader.readLine()) != null) {
                    result += line;
                }

                bufferReader.close();
                inputStreamReader.close();
                inputStream.close();
                Log.d("ossanguo", "initPreloadPath content  =  " + result + "");
                JSONObject lJsonObject = new JSONObject(result);
                // A missing "isNormal" key or invalid JSON throws before this assignment, which
                // leaves m_isNormalVer true.
                m_isNormalVer = lJsonObject.getBoolean("isNormal");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(m_isNormalVer)
        {
            CrashReport.putUserData(this, "localBranch", "normal");
        }
        else
        {
            CrashReport.putUserData(this, "localBranch", "taste");
        }

        // The preload path comes from DeviceInfo for the chosen branch, so changing "isNormal"
        // changes config.preloadPath.
        nativeAndroid.config.preloadPath = DeviceInfo.getWritablePath(m_isNormalVer);
    }

    public void showLoadingView(boolean isTrueFlash)
    {
        // isTrueFlash picks the "flash" drawable, and false picks "uflash"; both are looked up by
        // name at run time. The image is stretched over the whole root layout with FIT_XY and
        // covers the game until it is removed. onCreate passes true.
        launchScreenImageView = new ImageView(this);
        launchScreenImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        Drawable launchScreen;
        if(isTrueFlash)
        {
            launchScreen = getResources().getDrawable(getResources().getIdentifier("flash", "drawable", getPackageName()));
        }
        else
        {
            launchScreen = getResources().getDrawable(getResources().getIdentifier("uflash", "drawable", getPackageName()));
        }
        launchScreenImageView.setImageDrawable(launchScreen);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        nativeAndroid.getRootFrameLayout().addView(launchScreenImageView, fp);
    }

    private void hideLoadingView()
    {
        // This does nothing until both conditions hold, so the caller that completes the pair
        // triggers the removal. Setting flashStatus to 2 keeps onRequestPermissionsResult from
        // calling it again. The view work is posted to the UI thread because the @onState callback
        // comes from the engine side.
        if (isStartGame && launchScreenImageView != null)
        {
            flashStatus = 2;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A second removal may be posted before the first runs.
                    if (launchScreenImageView == null)
                        return;
                    nativeAndroid.getRootFrameLayout().removeView(launchScreenImageView);
                    Drawable d = launchScreenImageView.getDrawable();
                    launchScreenImageView.setImageDrawable(null);
                    //内存泄漏处理
                    d.setCallback(null);
                    // Clearing the field makes any later hideLoadingView call skip the removal.
                    launchScreenImageView = null;
                }
            });
        }
    }

    public void showCusDialog(int type) {
        // The style, the layout and the button ids are all resolved by name at run time. Type 1
        // hides the left button, and its right button closes the dialog and asks for the
        // permissions again. Type 2 offers quit or settings. Any other type shows the layout with
        // no listeners. Touching outside the dialog does not dismiss it.
        int dialogNoBg = getResources().getIdentifier("dialogNoBg", "style", getPackageName());
        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this, dialogNoBg).create();
        View v = View.inflate(MainActivity.this, getResources().getIdentifier("sgsydialog", "layout", getPackageName()), null);
        dialog.setView(v);
        dialog.setCanceledOnTouchOutside(false);

        Button button_left = v.findViewById(getResources().getIdentifier("btn_left", "id", MainActivity.this.getPackageName()));
        Button button_right = v.findViewById(getResources().getIdentifier("btn_right", "id", MainActivity.this.getPackageName()));

        if (type == 1) {
            button_left.setVisibility(View.INVISIBLE);
            button_right.setText("確認");
            button_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    DeviceInfo.reqPermissions(needPermissionGroup);
                }
            });
        } else if (type == 2) {

            button_left.setVisibility(View.VISIBLE);
            button_left.setText("退出");
            button_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    PlatformMgr.getInstance().quitSgGame();
                }
            });

            button_right.setText("設置");
            button_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From API 9 on, the app's own details page is opened through a package: URI.
                    // Older versions address the Settings component by class name instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                    }
                    else
                    {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivity(intent);

                }
            });
        }
        dialog.show();
    }
}
