/*
 * Shows a message as a short toast on the given context.
 */
package com.gm88.gmutils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
