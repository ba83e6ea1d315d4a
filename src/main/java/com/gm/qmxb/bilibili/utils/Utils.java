package com.gm.qmxb.bilibili.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.obtarix.shhc.R;

/**
 * Layout helpers for the loading backgrounds.
 */
public class Utils {

    public static int scrollTo(Context context) {
        return offset(context, R.drawable.qmxb_loading);
    }

    /** Offset for drawable "reload_" + picname, or qmxb_loading when there is none. */
    public static int scrollTo(Context context, String picname) {
        int id = context.getResources().getIdentifier("reload_" + picname, "drawable", context.getPackageName());
        // getIdentifier gives 0 when no such drawable exists.
        return offset(context, id != 0 ? id : R.drawable.qmxb_loading);
    }

    /** Vertical pixel offset of a centre-cropped picture on the screen; 0 when it already fits. */
    private static int offset(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads bounds only, with resource density scaling applied; no pixels are decoded.
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A failed decode leaves the size non-positive.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return 0;
        }
        // Example: a 1080×1920 screen and a 750×1624 picture give scale max(1.44, 1.18) = 1.44,
        // height 2338.56, and offset (2338.56 − 1920) / 2 → 209.
        float scale = Math.max((float) dm.widthPixels / options.outWidth, (float) dm.heightPixels / options.outHeight);
        float extra = (options.outHeight * scale - dm.heightPixels) / 2;
        return extra > 0 ? Math.round(extra) : 0;
    }
}
