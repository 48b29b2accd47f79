package org.egret.egretnativeandroid;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret native player (an engine that runs the game page; not served): it keeps the
 * config, a root FrameLayout showing the page's url, the interfaces the app sets with
 * setExternalInterface, and records (and prints) every message the app sends to the page with
 * callExternalInterface. It runs no script: a run or a test plays the page's side with
 * {@link #play(String, String)} on {@link #current}, the player made last.
 */
public class EgretNativeAndroid {
    /** The player made last (one per MainActivity). */
    public static volatile EgretNativeAndroid current;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    /** Every message sent to the page, as {interface name, message}. */
    public final List<String[]> sent = new ArrayList<>();
    private FrameLayout root;
    private String url;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        current = this;
    }

    /** The host draws no OpenGL; the stand-in renders with plain views. */
    public boolean checkGlEsVersion() {
        return true;
    }

    /** Remembers the game url and makes the root layout; the page itself is not loaded. */
    public boolean initialize(String url) {
        this.url = url;
        root = new FrameLayout(activity);
        root.setBackgroundColor(Color.rgb(16, 24, 40));
        TextView page = new TextView(activity);
        page.setText("Egret player (stand-in)\n" + url);
        page.setTextColor(Color.WHITE);
        page.setGravity(Gravity.CENTER);
        root.addView(page, new FrameLayout.LayoutParams(-1, -1));
        return true;
    }

    public String getUrl() {
        return url;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        synchronized (interfaces) {
            interfaces.put(name, callback);
        }
    }

    /** Native -> page. */
    public void callExternalInterface(String name, String message) {
        synchronized (sent) {
            sent.add(new String[]{name, message});
        }
        System.out.println("[game page] " + name + " <- " + message);
    }

    /** Messages sent to the page on one interface, in order. */
    public List<String> messages(String name) {
        List<String> out = new ArrayList<>();
        synchronized (sent) {
            for (String[] m : sent) {
                if (m[0].equals(name)) out.add(m[1]);
            }
        }
        return out;
    }

    /** Page -> native: what the game's script does; false when no interface has that name. */
    public boolean play(String name, String message) {
        INativePlayer.INativeInterface callback;
        synchronized (interfaces) {
            callback = interfaces.get(name);
        }
        if (callback == null) return false;
        callback.callback(message);
        return true;
    }
}
