package com.brilalio;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brilalio.oversea.MainActivity;
import com.facebook.internal.FacebookInitProvider;
import com.zaldenia.sdk.SPGameSdk;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import sdkserver.ApiServer;

/**
 * The start command (README: mvn -q test -Dtest=StartApp; not part of mvn test): MainActivity with
 * the stand-in API server up, storage allowed as a user would, the page's side played; prints what
 * the page received and saves screenshots of the launch screen and the started game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiServer.start();
        // The platform creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.brilalio.oversea.FacebookInitProvider");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EgretNativeAndroid page = EgretNativeAndroid.current;
        System.out.println("== started " + main.getComponentName().flattenToShortString() + ", page " + page.getUrl());
        screenshot(main, "screenshot.png");

        // The first start asks for storage permission; the user allows it.
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        System.out.println("== permission asked: " + Arrays.toString(req.requestedPermissions) + " -> allowed");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        int[] granted = new int[req.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
        GameTest.until(() -> !SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(main).isEmpty());
        System.out.println("== SDK init answered");

        // The game page starts and asks for what it needs.
        for (String[] m : new String[][]{{"@onState", "{\"state\":\"running\"}"},
                {"callNative", "{\"evtName\":\"deviceInfo\"}"},
                {"callNative", "{\"evtName\":\"activeDevice\"}"},
                {"callNative", "{\"evtName\":\"hairSize\"}"},
                {"callNative", "{\"evtName\":\"otherInfo\",\"itemName\":\"verToBugly\",\"content\":\"1.0.0\"}"}}) {
            System.out.println("== page -> " + m[0] + ": " + m[1]);
            page.play(m[0], m[1]);
            GameTest.until(() -> true);
        }
        screenshot(main, "screenshot-game.png");
        System.out.println("== messages the game page received:");
        for (String[] m : page.sent) System.out.println("   " + m[0] + " " + m[1]);
    }

    private static void screenshot(MainActivity main, String name) throws IOException {
        View decor = main.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File(System.getProperty("screenshot.dir", "target"), name);
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("== screenshot saved: " + out);
    }
}
