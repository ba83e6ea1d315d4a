/*
 * Drives the app headlessly under Robolectric and prints what each screen it reaches shows. run
 * starts the platform server, takes MainActivity through its full lifecycle and prints its view
 * tree. It then grants whatever permissions the activity last requested and feeds a granted result
 * back. After that it polls, idling the main looper and building any activity the app started with
 * the Intent it was started with. The two print overloads walk a window's decor view depth first.
 */
package com.obtarix.shhc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start example: runs the app under Robolectric (its host here) with the platform-server
 * stand-in. It plays the host's part only: starts MainActivity, grants the permissions the app
 * asks for, starts each activity the app asks for, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        PlatformServer.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity);
        // Robolectric keeps only the last permission request, so permissions asked in an earlier
        // request are not granted here. With none recorded, the array stays empty and the grant
        // step is skipped.
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? new String[0]
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (asked.length > 0) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so
            // every asked permission is reported as granted.
            int[] granted = new int[asked.length];
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, granted);
            System.out.println("granted: " + String.join(", ", asked));
        }
        // Fifty rounds with a 100 ms sleep give background replies, such as HttpProxy's worker
        // threads, about five seconds to post back and start further activities. Each round prints
        // at most one newly started activity.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                print(Robolectric.buildActivity(type, next).setup().get());
            }
            Thread.sleep(100);
        }
    }

    private static void print(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. A TextView prints its
     * text, or its hint in parentheses when the text is empty. An ImageView prints only when it
     * has an id, by resource entry name. Children get the same indent, so the output is flat
     * rather than nested.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            System.out.println(indent + "ImageView " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
