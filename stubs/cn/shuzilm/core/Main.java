// Stand-in for the Shuzilm device-id service: there is no such service here, so no query is answered.
package cn.shuzilm.core;

import android.content.Context;
import android.util.Log;

public class Main {
    public static void init(Context context, String key) {
        Log.i("Shuzilm", "init");
    }

    public static void getQueryID(Context context, String channel, String message, int option, Listener listener) {
        Log.i("Shuzilm", "getQueryID " + channel + ": no service");
    }
}
