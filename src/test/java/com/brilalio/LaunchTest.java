package com.brilalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import sdkserver.ApiServer;

/** Issue 2: the launch, storage permission not yet granted (as on a first start). */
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
        c.pause().stop().destroy();
    }

    private void grantAsUser() {
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        int[] granted = new int[req.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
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
        GameTest.until(() -> true);
        assertSame(root, flash.getParent());
        assertEquals("", token());

        grantAsUser();
        GameTest.until(() -> flash.getParent() == null && ApiServer.get().accessTokens.contains(token()));
    }

    @Test
    public void hairSizeWaitsForThePermission() {
        TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("tw");
        player.play("callNative", "{\"evtName\":\"hairSize\"}");
        GameTest.until(() -> true);
        assertEquals(0, player.messages("callTs").size());

        grantAsUser();
        GameTest.until(() -> player.messages("callTs").size() == 2);
        assertEquals(Arrays.asList("{\"evtName\":\"hairSize\",\"height\":0,\"isNormal\":true}",
                "{\"evtName\":\"countryCode\",\"code\":\"TW\"}"), player.messages("callTs"));
    }
}
