/*
 * Forwards the two earliest lifecycle steps, base-context attachment and process creation, to
 * GMSDK, each after the framework's own handling has run.
 */
package com.obtarix.shhc;

import android.app.Application;
import android.content.Context;

import com.game.sdk.GMSDK;

/**
 * The app's Application: hands process start-up to GMSDK.
 */
public class MainApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GMSDK.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GMSDK.initApp(this);
    }
}
