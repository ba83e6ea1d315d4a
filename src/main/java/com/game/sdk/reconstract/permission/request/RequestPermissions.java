/*
 * Lazy singleton that checks each permission and asks only for the missing ones. true means every
 * permission is already held; false means a request is pending, and the answer arrives in the
 * activity's onRequestPermissionsResult with the same resultCode.
 */
package com.game.sdk.reconstract.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the activity for the permissions it lacks.
 */
public class RequestPermissions implements IRequestPermissions {
    private static RequestPermissions instance;

    public static RequestPermissions getInstance() {
        if (instance == null) {
            instance = new RequestPermissions();
        }
        return instance;
    }

    @Override
    public boolean requestPermissions(Activity activity, String[] permissions, int resultCode) {
        // Before Android 6 permissions are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also ends here and returns true.
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing ones are asked: with storage held and phone state missing, only phone
        // state is requested.
        activity.requestPermissions(missing.toArray(new String[0]), resultCode);
        return false;
    }
}
