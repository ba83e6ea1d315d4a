package com.game.sdk.reconstract.permission.requestresult;

import android.app.Activity;

/**
 * Reads the answer to a permission request.
 */
public interface IRequestPermissionsResult {
    /** True when every permission was granted. */
    boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults);
}
