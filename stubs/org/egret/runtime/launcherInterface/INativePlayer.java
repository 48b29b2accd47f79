package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret runtime's player interface (engine, not served): only the nested
 * INativeInterface, the callback type of EgretNativeAndroid.setExternalInterface.
 */
public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
