package com.game.sdk.reconstract.permission.request;

import android.app.Activity;

/**
 * Asks for permissions that are not yet granted.
 */
public interface IRequestPermissions {
    /** True when all are granted already; otherwise asks the activity and returns false. */
    boolean requestPermissions(Activity activity, String[] permissions, int resultCode);
}
