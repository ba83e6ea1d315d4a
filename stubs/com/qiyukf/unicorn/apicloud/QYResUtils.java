// Stand-in for the Qiyu chat's resource helper: only logs its init.
package com.qiyukf.unicorn.apicloud;

import android.content.Context;
import android.util.Log;

public class QYResUtils {
    public static void init(Context context) {
        Log.i("Unicorn", "QYResUtils init");
    }
}
