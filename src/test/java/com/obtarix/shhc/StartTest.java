/*
 * Robolectric test of the state MainActivity's content view is in right after AppTestBase's launch
 * helper starts it.
 */
package com.obtarix.shhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

public class StartTest extends AppTestBase {

    /** Start: the loading screen shows its picture and keeps the login button hidden. */
    @Test
    public void startShowsLoadingScreen() {
        MainActivity activity = launch();
        // The shadow's content view is the root the activity passed to setContentView, so lookups
        // search only the activity's own layout.
        View root = shadowOf(activity).getContentView();
        ImageView background = root.findViewById(R.id.iv_game_bg);
        // Only checks that some drawable is set, not which image it is.
        assertTrue(background.getDrawable() != null);
        // Requires GONE, not INVISIBLE, so a hidden button that still takes layout space fails the
        // test.
        assertEquals(View.GONE, root.findViewById(R.id.iv_game_login).getVisibility());
    }
}
