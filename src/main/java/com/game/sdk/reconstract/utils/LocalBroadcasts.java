/*
 * Sends and receives broadcasts through the application context and limits both sides to this
 * app's own package.
 */
package com.game.sdk.reconstract.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.game.sdk.reconstract.base.Config;

/**
 * Broadcasts kept inside the app: sent to its own package, received by unexported receivers.
 */
public class LocalBroadcasts {

    public static void sendLocalBroadcast(Intent intent) {
        // Setting the package means only receivers in this app are sent the intent.
        intent.setPackage(Config.getApplication().getPackageName());
        Config.getApplication().sendBroadcast(intent);
    }

    public static void register(BroadcastReceiver receiver, String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // From API 33 an export flag can be given; RECEIVER_NOT_EXPORTED stops other apps from
        // reaching the receiver. Older versions register without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Config.getApplication().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            Config.getApplication().registerReceiver(receiver, filter);
        }
    }

    public static void unregister(BroadcastReceiver receiver) {
        // Must follow a matching register; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        Config.getApplication().unregisterReceiver(receiver);
    }
}
