// Stand-in for the MSA (OAID) device-id library loader.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    public static void InitEntry(Context context) {
        Log.i("Mdid", "InitEntry");
    }
}
