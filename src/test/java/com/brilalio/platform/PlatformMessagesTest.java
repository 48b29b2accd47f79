/*
 * Drives platform events by sending JSON through game() and reading the JSON replies collected by
 * toGame(). It checks device fields, cache clearing under the normal/ and taste/ branch folders, a
 * branch switch that exits the process and is read back by a fresh MainActivity, and the
 * clipboard, browser, store and image actions of otherInfo. It also checks process termination,
 * and that a JS error lands in Bugly's crash table, which crashRecords() reads.
 */
package com.brilalio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Process;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilalio.GameTest;
import com.brilalio.oversea.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The game's device, cache, branch, otherInfo and error messages through PlatformMgr. */
public class PlatformMessagesTest extends GameTest {

    /**
     * Parses the newest reply. An empty toGame() list makes get(-1) throw
     * IndexOutOfBoundsException, so call it only after a reply is known to exist.
     */
    private JSONObject last() throws Exception {
        List<String> m = toGame();
        return new JSONObject(m.get(m.size() - 1));
    }

    @Test
    public void deviceInfoAndActiveDeviceAnswerDeviceFields() throws Exception {
        game("{\"evtName\":\"deviceInfo\"}");
        JSONObject info = last();
        assertEquals("deviceInfo", info.getString("evtName"));
        assertEquals(Build.MODEL, info.getString("deviceType"));
        assertEquals(Build.VERSION.RELEASE, info.getString("deviceOS"));
        assertEquals("com.brilalio.oversea", info.getString("packageName"));
        // stageSize is width and height in digits joined by "*", e.g. "1080*1920". deviceNum must
        // have 8 or 9 digits.
        assertTrue(info.getString("stageSize").matches("\\d+\\*\\d+"));
        assertTrue(info.getString("deviceNum").matches("\\d{8,9}"));

        game("{\"evtName\":\"activeDevice\"}");
        JSONObject active = last();
        assertEquals("activeDevice", active.getString("evtName"));
        // activeDevice must report the same deviceNum as deviceInfo, so the number stays stable
        // between calls. Its reply is shorter and carries no packageName.
        assertEquals(info.getString("deviceNum"), active.getString("deviceNum"));
        assertFalse(active.has("packageName"));
    }

    @Test
    public void clearDirEmptiesBothBranchCachesAndAsksReload() throws Exception {
        // The resource folder sits at this path under each branch folder. UpdateZipTest extracts
        // patches into the same path under normal/.
        String res = "http/game-res.example/sgh5/formal/mini/";
        File normal = new File(main.getFilesDir(), "normal/" + res + "js/main.js");
        File taste = new File(main.getFilesDir(), "taste/" + res + "game2.zip");
        // Writes a one-byte file into each branch so clearDir has something to delete in both.
        for (File f : new File[]{normal, taste}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{1});
        }
        game("{\"evtName\":\"clearDir\"}");
        // The whole first reply is compared as a string, so field order and the isReload flag are
        // part of what is checked.
        assertEquals("{\"evtName\":\"clearDir\",\"isSuccess\":true,\"isReload\":true}", toGame().get(0));
        // The js folder itself is gone, so clearing removes subfolders and not just files.
        assertFalse(normal.getParentFile().exists());
        assertFalse(taste.exists());

        game("{\"evtName\":\"clearDir\"}");
        // A second clearDir on an already cleared tree still succeeds. The resource folder itself
        // survives, empty; if it were deleted, list() would return null and this line would throw.
        assertEquals(0, new File(main.getFilesDir(), "normal/" + res).list().length);
        assertTrue(last().getBoolean("isSuccess"));
    }

    @Test
    public void switchClientWritesTheBranchTheNextLaunchReads() throws Exception {
        SecurityManager before = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException carrying the
        // status. This keeps the test JVM alive through the exit that switchClient makes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            game("{\"evtName\":\"switchClient\",\"isNormalVer\":false}");
            // Reached only if switchClient returned without trying to exit.
            throw new AssertionError("no System.exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Puts back the previous manager so later tests can exit or load classes normally.
            System.setSecurityManager(before);
        }
        AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Besides exiting, switchClient has scheduled an AlarmManager alarm that carries a
        // PendingIntent.
        assertTrue(shadowOf(am).getNextScheduledAlarm().operation != null);

        // A new MainActivity must pick up the branch written before the exit: isNormalVer false
        // and a preload path under /taste/.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(next.getIsNormalVer());
        assertTrue(EgretNativeAndroid.current.config.preloadPath.endsWith("/taste/"));
        next.finish();
    }

    @Test
    public void otherInfoCopiesOpensAndShowsTheUpdateImage() {
        // clipText puts content on the primary clip as its first item.
        game("{\"evtName\":\"otherInfo\",\"itemName\":\"clipText\",\"content\":\"CODE-42\"}");
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", cm.getPrimaryClip().getItemAt(0).getText().toString());

        game("{\"evtName\":\"otherInfo\",\"itemName\":\"openUrl\",\"content\":\"http://game-host.example/news\"}");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://game-host.example/news", open.getDataString());

        // The content is split at ";": the first part becomes the market id and the second the
        // target package. Here id=com.brilalio.other and the package is com.android.vending.
        game("{\"evtName\":\"otherInfo\",\"itemName\":\"downInShop\",\"content\":\"com.brilalio.other;com.android.vending\"}");
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.brilalio.other", shop.getDataString());
        assertEquals("com.android.vending", shop.getPackage());

        // updateFlash with empty content adds an ImageView as the topmost child of the engine's
        // root layout. Its drawable must come from the "uflash" drawable resource.
        game("{\"evtName\":\"otherInfo\",\"itemName\":\"updateFlash\",\"content\":\"\"}");
        FrameLayout root = EgretNativeAndroid.current.getRootFrameLayout();
        ImageView top = (ImageView) root.getChildAt(root.getChildCount() - 1);
        assertEquals(main.getResources().getIdentifier("uflash", "drawable", main.getPackageName()),
                shadowOf(top.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void quitAndGameQuitEndTheProcess() {
        for (String event : new String[]{"quit", "gameQuit"}) {
            // Clears the killed-process record each round, so "gameQuit" cannot pass on the kill
            // left by "quit".
            ShadowProcess.clearKilledProcesses();
            game("{\"evtName\":\"" + event + "\"}");
            assertTrue(event, ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void jsErrorReachesCrashReporting() {
        // Delivers an error text through the engine's @onJSError channel.
        EgretNativeAndroid.current.play("@onJSError", "TypeError: hero is undefined");
        // The record is stored with "jsError" in front of the message. It appears only some time
        // later, so the check polls.
        until(() -> crashRecords().contains("jsErrorTypeError: hero is undefined"));
    }

    /** The caught exceptions Bugly keeps to send (table t_cr of its open database). */
    private static String crashRecords() {
        StringBuilder all = new StringBuilder();
        // getActiveDatabases is not public, so it is called by reflection. Only databases whose
        // path ends in bugly_db_ are read.
        List<SQLiteDatabase> open = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
        for (SQLiteDatabase d : open) {
            if (!d.getPath().endsWith("bugly_db_")) continue;
            // Each _dt blob is decoded as ISO-8859-1, which maps every byte to one char. A
            // plain-text message inside binary data can then be found with contains.
            try (Cursor c = d.rawQuery("select _dt from t_cr", null)) {
                while (c.moveToNext()) all.append(new String(c.getBlob(0), StandardCharsets.ISO_8859_1));
            }
        }
        // All rows of all matching databases are joined into one string, so the caller can only
        // test for substrings.
        return all.toString();
    }
}
