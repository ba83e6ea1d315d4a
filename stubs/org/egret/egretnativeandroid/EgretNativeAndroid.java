// Stand-in for the Egret native runtime: keeps the config, interfaces and URL; renders nothing.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNative";

    /** Runtime options the app sets before initialize. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;
    private String url;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /**
     * Always true in this stub, unlike the Egret runtime, which checks the device's OpenGL ES
     * support.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        Log.i(TAG, "initialize " + url);
        return true;
    }

    public String getUrl() {
        return url;
    }

    public FrameLayout getRootFrameLayout() {
        if (rootLayout == null) {
            rootLayout = new FrameLayout(context);
        }
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** The app calls the game's script. */
    public void callExternalInterface(String name, String msg) {
        Log.i(TAG, "callExternalInterface " + name + " " + msg);
    }

    /** The game's side: calls the interface registered under name, as the game's script would. */
    public void callFromGame(String name, String msg) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback != null) {
            callback.callback(msg);
        }
    }

    public void exitGame() {
        Log.i(TAG, "exitGame");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }
}
