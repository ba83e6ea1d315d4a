package com.obtarix.shhc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManagerCache;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.server.PlatformServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host's part around MainActivity: the server stand-in, the permissions, and the
 * activities the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> main;
    /**
     * Activities opened by startNext; closeApp destroys them before main.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws ReflectiveOperationException {
        PlatformServer.start();
        // reset after start clears whatever earlier tests left on a server that is already
        // running.
        PlatformServer.reset();
        // Clearing the log makes gameCalls and the log checks see only this test.
        ShadowLog.clear();
        // The app's singletons outlive a test in this JVM: each test starts with fresh ones.
        for (Field field : new Field[]{ConfigManager.class.getDeclaredField("instance"),
                FileUserInfoManagerCache.class.getDeclaredField("mInstance")}) {
            // These names must match the declared fields, or getDeclaredField throws and every
            // test fails in setup.
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void closeApp() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts MainActivity with the permissions granted. */
    protected MainActivity launch() {
        grantPermissions();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** Runs main-thread work until the condition holds, or fails after ten seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // This is a wall-clock deadline, because the main looper's clock only moves when a test
        // idles it.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs posted main-thread work, such as GM.send's callbacks, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives background threads, such as the server's replies, time to progress between
                // polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Registers a new account on the login screen and waits until the game is loaded. */
    protected void loginNewAccount(String account) {
        launch();
        UserActivity login = startNext(UserActivity.class);
        ((EditText) login.findViewById(R.id.et_account_form_account_gm)).setText(account);
        ((EditText) login.findViewById(R.id.et_account_form_password_gm)).setText("secret1");
        login.findViewById(R.id.tv_account_form_submit_gm).performClick();
        waitUntil("game loaded", () -> game() != null && game().getUrl() != null);
    }

    /** Waits for the app to start an activity of this class and starts it as the host would. */
    protected <T extends Activity> T startNext(Class<T> type) {
        // A one-element array, because the lambda can only capture effectively final locals.
        final Intent[] next = new Intent[1];
        waitUntil(type.getSimpleName(), () -> {
            // Each call consumes one started intent, so intents for other classes are dropped
            // while waiting.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(type.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
        started.add(controller);
        return controller.get();
    }

    /** The engine stand-in that MainActivity loaded the game into. */
    protected EgretNativeAndroid game() {
        try {
            // Needs main to have been set by launch, and this name must match MainActivity's
            // field.
            Field field = MainActivity.class.getDeclaredField("nativeAndroid");
            field.setAccessible(true);
            return (EgretNativeAndroid) field.get(main.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the app told the game's script, as "name msg" lines. */
    protected static List<String> gameCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretNative")) {
            // Calls to the script are logged under this tag. An empty message still leaves a
            // trailing space, as in "onPause ".
            if (item.msg.startsWith("callExternalInterface ")) {
                calls.add(item.msg.substring("callExternalInterface ".length()));
            }
        }
        return calls;
    }
}
