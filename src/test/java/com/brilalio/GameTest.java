package com.brilalio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.brilalio.oversea.MainActivity;
import com.facebook.internal.FacebookInitProvider;
import com.zaldenia.sdk.SPGameSdk;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.ApiServer;

/**
 * Base of the app's tests: the stand-in API server up, storage permission granted, MainActivity
 * started (the Egret stand-in hosts the game page) and the SDK's init answered by the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected MainActivity main;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startGame() {
        ApiServer.start();
        // Every test begins with no player accounts, so the device's guest account is new each time.
        ApiServer.get().users.clear();
        // The platform creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.brilalio.oversea.FacebookInitProvider");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        main = c.get();
        until(() -> !TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(main)));
    }

    @After
    public void stopGame() {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> c = started.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** Idles the main looper until c holds; fails after 15 s. */
    protected static void until(BooleanSupplier c) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The game page calls "callNative". */
    protected void game(String json) {
        EgretNativeAndroid.current.play("callNative", json);
    }

    /** Messages the game page received on "callTs". */
    protected List<String> toGame() {
        return EgretNativeAndroid.current.messages("callTs");
    }

    /** Builds and sets up the next started activity of that class (earlier other ones are skipped). */
    protected <T extends Activity> T next(Class<T> cls) {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i == null) fail("no " + cls.getSimpleName() + " started");
        } while (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()));
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        started.add(c);
        return c.get();
    }
}
