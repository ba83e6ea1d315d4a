/*
 * Lazy singleton turning a set of grant results into one yes or no.
 */
package com.game.sdk.reconstract.permission.requestresult;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * True only when there is a result and each one is granted.
 */
public class RequestPermissionsResultSetApp implements IRequestPermissionsResult {
    private static RequestPermissionsResultSetApp instance;

    public static RequestPermissionsResultSetApp getInstance() {
        if (instance == null) {
            instance = new RequestPermissionsResultSetApp();
        }
        return instance;
    }

    @Override
    public boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        // An empty result comes from an interrupted request, such as a cancelled dialog, so it
        // counts as denied.
        if (grantResults.length == 0) {
            return false;
        }
        // Returns false at the first denial; only the grant codes decide the answer.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
