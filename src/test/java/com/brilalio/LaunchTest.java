/*
 * Checks MainActivity's first start while storage permission is not yet granted: the launch image,
 * the dialogs that follow a denial, SDK init offline and then online, and a page request that has
 * to wait for the permission. Each test starts the API server and builds a new MainActivity. The
 * helpers answer the pending permission request the way the system would after the user chose. The
 * page player taken right after setup is used to play page events and to read the messages sent
 * back on "callTs".
 */
package com.brilalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilalio.oversea.MainActivity;
import com.zaldenia.sdk.SPGameSdk;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

import sdkserver.ApiServer;

/** The launch, storage permission not yet granted (as on a first start). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private ActivityController<MainActivity> c;
    private MainActivity main;
    private EgretNativeAndroid player;

    @Before
    public void launch() {
        ApiServer.start();
        c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        player = EgretNativeAndroid.current;
    }

    @After
    public void close() {
        // Runs the activity through the rest of its lifecycle, so each test ends with it
        // destroyed.
        c.pause().stop().destroy();
    }

    /** Answers the last permission request as the user would: all of it granted, or all denied. */
    private void answerAsUser(int result) {
        // Setup already made a request, so there is one to answer. Granting in the shadow
        // application first makes later permission checks agree with the results passed on; a
        // denial leaves the permissions ungranted.
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        // One result per requested permission, all the same, e.g. two permissions denied give
        // {DENIED, DENIED}.
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, result);
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    private void denyAsUser(boolean askAgain) {
        // The rationale flag decides which dialog follows the denial: true gives the ask-again
        // dialog, false the one offering settings or quitting, as the second test shows.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, askAgain);
        answerAsUser(PackageManager.PERMISSION_DENIED);
    }

    private Button button(String name) {
        // Looks up the button in the latest alert dialog by its resource name at run time, because
        // the names are given as strings.
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        return dialog.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName()));
    }

    private String token() {
        return SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(main);
    }

    @Test
    public void launchImageStaysUntilPermissionAndRunningThenSdkInitReachesServer() {
        assertEquals("http://game-host.example/h5/formal/mini/index.html", player.getUrl());
        FrameLayout root = player.getRootFrameLayout();
        ImageView flash = (ImageView) root.getChildAt(root.getChildCount() - 1);
        assertEquals(main.getResources().getIdentifier("flash", "drawable", main.getPackageName()),
                shadowOf(flash.getDrawable()).getCreatedFromResId());

        player.play("@onState", "{\"state\":\"running\"}");
        // A condition that already holds idles the main looper once, so posted work runs before
        // the checks.
        GameTest.until(() -> true);
        // The running state alone does not remove the launch image while the permission is
        // pending, and there is no token yet.
        assertSame(root, flash.getParent());
        assertEquals("", token());

        answerAsUser(PackageManager.PERMISSION_GRANTED);
        // Granting removes the image and lets SDK init finish, so the token the SDK saved is one
        // the server issued.
        GameTest.until(() -> flash.getParent() == null && ApiServer.get().accessTokens.contains(token()));
    }

    @Test
    public void deniedStorageAsksAgainThenOffersQuitOrSettingsAndBackGoesToTheGame() {
        // Kept to prove that the right button makes a new request rather than leaving the old one.
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        denyAsUser(true);
        // With a rationale there is no quit choice: the left button is hidden.
        assertEquals(View.INVISIBLE, button("btn_left").getVisibility());
        button("btn_right").performClick();
        assertNotSame(first, shadowOf(main).getLastRequestedPermission());

        denyAsUser(false);
        button("btn_right").performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Without a rationale, the right button opens this app's details page in the settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.brilalio.oversea", settings.getDataString());
        button("btn_left").performClick();
        // The left button then ends the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key goes to the game page as a homeBack event instead of closing the activity.
        assertEquals(Arrays.asList("{\"evtName\":\"homeBack\"}"), player.messages("callTs"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void offlineFirstStartFailsInitThenLoginOnlineSendsASignedInit() {
        // a new process: the SDK has not been handed the application yet
        ReflectionHelpers.setField(SPGameSdk.GAME_SDK, "application", null);
        // The active network info is kept so it can be restored after the offline part.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        answerAsUser(PackageManager.PERMISSION_GRANTED);
        // Init without a network fails and logs this message under the tag PlatformMgr.
        assertTrue(ShadowLog.getLogsForTag("PlatformMgr").stream().anyMatch(l -> l.msg.equals("SPGameSdk.failInit")));

        shadowOf(cm).setActiveNetworkInfo(online);
        // A login event from the page starts init again, now online, and this time it reaches the
        // server.
        player.play("callNative", "{\"evtName\":\"login\"}");
        GameTest.until(() -> ApiServer.get().accessTokens.contains(token()));
    }

    @Test
    public void hairSizeWaitsForThePermission() {
        TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is set in lower case; the page receives it upper-cased, as "TW".
        shadowOf(tm).setSimCountryIso("tw");
        player.play("callNative", "{\"evtName\":\"hairSize\"}");
        GameTest.until(() -> true);
        // Before the permission is answered, the page gets no message at all.
        assertEquals(0, player.messages("callTs").size());

        answerAsUser(PackageManager.PERMISSION_GRANTED);
        // After granting, the hairSize answer and then a countryCode message arrive, in that
        // order.
        GameTest.until(() -> player.messages("callTs").size() == 2);
        assertEquals(Arrays.asList("{\"evtName\":\"hairSize\",\"height\":0,\"isNormal\":true}",
                "{\"evtName\":\"countryCode\",\"code\":\"TW\"}"), player.messages("callTs"));
    }
}
