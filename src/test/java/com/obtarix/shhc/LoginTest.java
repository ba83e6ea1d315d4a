/*
 * Robolectric tests that drive the app's login flows end to end against PlatformServer, whose
 * static fields shape its replies and whose requests list records each posted form. Each test
 * starts MainActivity through launch or loginNewAccount, takes the next started activity with
 * startNext, and reads which fragment fills the shared container. Saved accounts are seeded before
 * launch by writing a Base64-encoded serialized ArrayList of User to an account file, so the order
 * is save, then launch. Helpers count posted actions to prove a step made no request, and
 * waitUntil polls for results that arrive asynchronously, such as the game URL.
 */
package com.obtarix.shhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.FileUserInfoManagerCache;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.NewLoginHasAccount;
import com.game.sdk.reconstract.ui.NewRegisterFragment;
import com.game.sdk.reconstract.ui.SDKInitActivity;
import com.game.sdk.reconstract.ui.SpecialLoginFragment;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.server.PlatformServer;
import com.gm.qmxb.bilibili.loadview.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /** First login registers on the register view and loads the game for the new token. */
    @Test
    public void firstLoginRegistersAndLoadsGame() {
        // launch must run first so that startNext can pick up the login activity MainActivity
        // opens.
        launch();
        UserActivity login = startNext(UserActivity.class);
        // With no saved accounts the first screen is the register form.
        assertEquals(NewRegisterFragment.class, shown(login).getClass());
        // An empty account name is refused on the client with a toast.
        submit(login, "", "secret1");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        submit(login, "amy", "12345");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        // Zero register posts proves both refusals stopped before any request was made.
        assertEquals(0, count("user.register"));
        submit(login, "amy", "secret1");
        waitForGame();
        // waitForGame only sees the URL; idling the main looper then runs the posted UI steps that
        // finish the login screen and show the progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("amy", FileUserInfoManager.getInstance().getLastUser().username);
        assertTrue(login.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The URL is the server base plus the index page with the session token as accessToken, so
        // it differs with each login.
        assertEquals(PlatformServer.BASE + "/game/index.html?accessToken=" + UserModel.getInstance().getUser().token,
                game().getUrl());
        assertSame(game().getRootFrameLayout(), shadowOf(main.get()).getContentView());
    }

    /** After a login the server's banner opens the banner screen with its content. */
    @Test
    public void loginShowsBanner() {
        // Set before login so the server's reply carries the banner.
        PlatformServer.banner = "新区开服";
        loginNewAccount("ben");
        SDKInitActivity banner = startNext(SDKInitActivity.class);
        // The banner text is filled in after the screen starts, so the check polls instead of
        // asserting once.
        waitUntil("banner", () -> "新区开服".equals(((TextView) banner.findViewById(R.id.tv_banner_content_gm)).getText().toString()));
    }

    /** The saved accounts are listed; a refused token falls back to the form, another logs in. */
    @Test
    public void returningLoginPicksSavedAccount() throws Exception {
        User amy = account("amy");
        User bob = account("bob");
        // The server did not issue this token, so bob's saved login is refused.
        bob.token = "stale";
        saveAccounts(new File(RuntimeEnvironment.getApplication().getFilesDir(), "guaimao/cache/account"), amy, bob);
        launch();
        UserActivity login = startNext(UserActivity.class);
        LinearLayout list = login.findViewById(R.id.ll_special_login_accounts_gm);
        // Rows follow the saved order, so index 1 is bob and index 0 is amy.
        assertEquals(2, list.getChildCount());
        assertEquals("bob", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        waitUntil("account form", () -> shown(login) instanceof NewLoginHasAccount);
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
        // Back leaves the account form for the saved-account list; idling lets the fragment change
        // complete before the check.
        login.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(login) instanceof SpecialLoginFragment);
        // Amy's token was issued by PlatformServer in account, so this row logs in.
        list.getChildAt(0).performClick();
        waitForGame();
        assertTrue(game().getUrl().endsWith("accessToken=" + amy.token));
        assertTrue(login.isFinishing());
    }

    /** With the float window on, the last saved token logs in by itself. */
    @Test
    public void floatWindowLogsInWithSavedToken() throws Exception {
        // toolbarType 1 turns the float window on in the config reply; the flag arrives
        // asynchronously, hence the wait.
        PlatformServer.toolbarType = 1;
        User amy = account("amy");
        saveAccounts(new File(RuntimeEnvironment.getApplication().getFilesDir(), "guaimao/cache/account"), amy);
        launch();
        waitUntil("float on", () -> ConfigManager.getInstance().isFloatWindow());
        UserActivity login = startNext(UserActivity.class);
        // No tap is needed: with the float window on, the login screen uses the last saved token.
        waitForGame();
        assertTrue(game().getUrl().endsWith("accessToken=" + amy.token));
        assertTrue(login.isFinishing());
    }

    /** A refused saved token falls back to the account form, which checks the password. */
    @Test
    public void refusedTokenFallsBackToAccountForm() throws Exception {
        PlatformServer.toolbarType = 1;
        User amy = account("amy");
        amy.token = "stale";
        saveAccounts(new File(RuntimeEnvironment.getApplication().getFilesDir(), "guaimao/cache/account"), amy);
        launch();
        waitUntil("float on", () -> ConfigManager.getInstance().isFloatWindow());
        UserActivity login = startNext(UserActivity.class);
        waitUntil("account form", () -> shown(login) instanceof NewLoginHasAccount);
        // A wrong password gets the error toast and leaves the user logged out.
        submit(login, "amy", "wrong1");
        waitUntil("error", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserModel.getInstance().isLogin());
        // secret1 is the password account registered, so this attempt logs in.
        submit(login, "amy", "secret1");
        waitForGame();
        assertTrue(login.isFinishing());
    }

    /** A closed login shows the login button; a tap logs in again, a quick second tap only toasts. */
    @Test
    public void closedLoginShowsLoginButton() {
        launch();
        // Closing the login screen without logging in makes MainActivity show its login button.
        startNext(UserActivity.class).onBackPressed();
        View button = shadowOf(main.get()).getContentView().findViewById(R.id.iv_game_login);
        waitUntil("login button", () -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // A tap hides the button at once and starts a new login.
        assertEquals(View.GONE, button.getVisibility());
        startNext(UserActivity.class).onBackPressed();
        waitUntil("login button", () -> button.getVisibility() == View.VISIBLE);
        // The version count taken here lets the last assertion show the quick second tap posted
        // nothing.
        long versions = count("system.version");
        button.performClick();
        assertEquals("请稍后再点击登录按钮", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(versions, count("system.version"));
    }

    /** doGetToken answers with the token of the game URL. */
    @Test
    public void doGetTokenAnswersToken() {
        loginNewAccount("amy");
        // callFromGame plays a call from the game page; gameCalls holds the replies sent back to
        // it.
        game().callFromGame("doGetToken", "");
        assertTrue(gameCalls().contains("doGetTokenDone " + UserModel.getInstance().getUser().token));
    }

    /** doReLogin logs out, shows the loading screen and starts one login. */
    @Test
    public void doReLoginLogsOutAndLogsInAgain() throws Exception {
        loginNewAccount("amy");
        long versions = count("system.version");
        game().callFromGame("doReLogin", "");
        assertFalse(UserModel.getInstance().isLogin());
        // Reflection reads Platform's private static timeExecutor to check that doReLogin shut it
        // down.
        Field beat = Platform.class.getDeclaredField("timeExecutor");
        beat.setAccessible(true);
        assertTrue(((ExecutorService) beat.get(null)).isShutdown());
        startNext(UserActivity.class);
        // Idling one second runs the delayed steps, after which the loading background is in the
        // content view and exactly one more version request was posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(main.get()).getContentView().findViewById(R.id.iv_game_bg) != null);
        assertEquals(versions + 1, count("system.version"));
    }

    /** A logout that tells the LogoutCallback (GM sends 300) brings back the loading screen and the login. */
    @Test
    public void logoutCallbackReturnsToLogin() {
        loginNewAccount("amy");
        // Passing the registered logout callback is what brings the loading screen and the login
        // back.
        Platform.getInstance().logout(main.get(), CallbackManager.getLogoutCallback());
        assertFalse(UserModel.getInstance().isLogin());
        UserActivity login = startNext(UserActivity.class);
        assertTrue(shadowOf(main.get()).getContentView().findViewById(R.id.iv_game_bg) != null);
        assertTrue(shown(login) instanceof SpecialLoginFragment);
    }

    /** The first init copies the accounts of both older stores into the current list, once;
     *  the cache store saves the list that its callers changed. */
    @Test
    public void firstInitCopiesOlderAccountsOnce() throws Exception {
        // Oldest store on external storage holds amy; the cache-dir store below holds bob.
        saveAccounts(new File(Environment.getExternalStorageDirectory(), "guaimao/account"), account("amy"));
        saveAccounts(new File(RuntimeEnvironment.getApplication().getCacheDir(), "guaimao/cache/account"), account("bob"));
        launch();
        List<User> users = FileUserInfoManager.getInstance().getUserList();
        assertEquals(2, users.size());
        // bob before amy shows the cache-dir store is copied ahead of the external-storage store.
        assertEquals("bob", users.get(0).username);
        assertEquals("amy", users.get(1).username);
        FileUserInfoManagerCache.getInstance().getUserList().add(account("cid"));
        FileUserInfoManagerCache.getInstance().saveToCache();
        // Index 2 follows the two copied accounts, so the saved cid landed at the end of the
        // current list.
        assertEquals("cid", FileUserInfoManager.getInstance().getUserList().get(2).username);
        File current = new File(RuntimeEnvironment.getApplication().getFilesDir(), "guaimao/cache/account");
        // Deleting the current file and launching again would recreate it if the copy ran a second
        // time; its absence shows the copy runs once.
        assertTrue(current.delete());
        main.pause().stop().destroy();
        launch();
        assertFalse(current.exists());
    }

    /** After login the float button opens the user centre, whose switch opens the login form. */
    @Test
    public void floatButtonOpensUserCentre() {
        PlatformServer.toolbarType = 1;
        loginNewAccount("amy");
        waitUntil("float on", () -> ConfigManager.getInstance().isFloatWindow());
        // Pausing and resuming MainActivity runs its resume step again after the float flag is on.
        main.pause().resume();
        ViewGroup content = main.get().findViewById(android.R.id.content);
        // The float button is taken as the last child added to the content view.
        content.getChildAt(content.getChildCount() - 1).performClick();
        UserActivity centre = startNext(UserActivity.class);
        // This intent extra chooses which screen UserActivity shows.
        assertEquals(UserActivity.USER_CENTER, centre.getIntent().getIntExtra("data_for_user_activity_view_type", 0));
        assertEquals("账号：amy", ((TextView) centre.findViewById(R.id.tv_user_center_account_gm)).getText().toString());
        long versions = count("system.version");
        // Switch finishes the user centre and opens a login showing the account form, with one
        // more version request.
        centre.findViewById(R.id.tv_user_center_switch_gm).performClick();
        assertTrue(centre.isFinishing());
        UserActivity login = startNext(UserActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(login) instanceof NewLoginHasAccount);
        assertEquals(versions + 1, count("system.version"));
    }

    /** Clears state that outlives a test: the cache-dir store's list and the float flag. */
    private static User account(String name) {
        // Registers name with password secret1 on PlatformServer and keeps the token it returns;
        // uid is the token's last five characters, so a token under five characters would make
        // substring throw.
        User user = new User();
        user.username = name;
        user.token = PlatformServer.addAccount(name, "secret1");
        user.uid = user.token.substring(user.token.length() - 5);
        return user;
    }

    /**
     * Serializes all users as one ArrayList, Base64-encodes it with DEFAULT flags and writes it,
     * creating parent folders and replacing any earlier file.
     */
    private static void saveAccounts(File file, User... users) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream objects = new ObjectOutputStream(bytes)) {
            objects.writeObject(new ArrayList<>(Arrays.asList(users)));
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.encode(bytes.toByteArray(), Base64.DEFAULT));
        }
    }

    private static Fragment shown(Activity activity) {
        // Returns the fragment in the shared container, or null when none is attached.
        return activity.getFragmentManager().findFragmentById(R.id.fl_base_container_gm);
    }

    /**
     * Fills both account form fields and taps submit; the form must be on screen or findViewById
     * returns null and the cast call throws.
     */
    private static void submit(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account_form_account_gm)).setText(account);
        ((EditText) login.findViewById(R.id.et_account_form_password_gm)).setText(password);
        login.findViewById(R.id.tv_account_form_submit_gm).performClick();
    }

    private static long count(String action) {
        // Counts recorded posts whose action field matches; zero when none.
        return PlatformServer.requests.stream().filter(form -> action.equals(form.get("action"))).count();
    }

    private void waitForGame() {
        // Both checks are needed: the game view can exist before its URL is set.
        waitUntil("game loaded", () -> game() != null && game().getUrl() != null);
    }
}
