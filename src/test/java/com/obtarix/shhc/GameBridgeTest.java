/*
 * Exercises the interfaces the game script calls on MainActivity and the features around them: the
 * loading dialog, ads, reload, links, clipboard, customer service, lifecycle and interfaces that
 * only log. Each test logs in a new account, calls the bridge through the engine object, and
 * advances the main looper by exact milliseconds where timing matters. It then compares the
 * replies the app logs for the script. Private state such as the loading dialog, ADMix's ad
 * callback and the server's account map is read through the reflective field helper.
 */
package com.obtarix.shhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.ad.ADMix;
import com.game.sdk.reconstract.ad.callback.AdCallBack;
import com.game.sdk.reconstract.ui.NewServiceH5Activity;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.server.PlatformServer;
import com.gm.qmxb.bilibili.loadview.CustomProgressDialog;
import com.qiyukf.unicorn.api.Unicorn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameBridgeTest extends AppTestBase {

    /** doCancelLoading closes the loading dialog 500 ms later and sets up ads; every ad reply reaches the game. */
    @Test
    public void cancelLoadingSetsUpAdsThatAnswerTheGame() throws Exception {
        loginNewAccount("g7ad");
        Dialog loading = loading();
        game().callFromGame("doCancelLoading", "");
        // 499 ms leave the dialog up and 1 ms more closes it, pinning the delay at exactly 500 ms
        // after the call.
        idle(499);
        assertTrue(loading.isShowing());
        idle(1);
        assertFalse(loading.isShowing());
        // Ad setup happens when loading closes, and its init line is logged under RewardVideoAd.
        assertTrue(logged("RewardVideoAd", "init 1001"));
        game().callFromGame("doAdShow", "{\"adType\":2,\"extra\":\"gift\"}");
        // The show reply is delayed in the same way: nothing at 499 ms, then status 1 with the
        // extra echoed at 500 ms.
        idle(499);
        assertEquals(0, calls("doAdShowDone").size());
        idle(1);
        // The network's error and failure answers, as it gives them to ADMix's callback.
        AdCallBack network = (AdCallBack) field(null, ADMix.class, "adCallBack");
        // Error replies carry status -1 and failure replies -2, each with the network's text in
        // msg and the game's extra echoed back.
        network.onAdError("no fill");
        network.onAdFailed("closed");
        idle(500);
        assertEquals(Arrays.asList("doAdShowDone {\"status\":\"1\",\"extra\":\"gift\"}",
                "doAdShowDone {\"status\":\"-1\",\"msg\":\"no fill\",\"extra\":\"gift\"}",
                "doAdShowDone {\"status\":\"-2\",\"msg\":\"closed\",\"extra\":\"gift\"}"), calls("doAdShowDone"));
    }

    /** doReload joins urlAdd to the game URL or fetches a new one, under the picture for screenPic. */
    @Test
    public void reloadJoinsOrFetchesUrlUnderItsPicture() {
        loginNewAccount("g7reload");
        String url = game().getUrl();
        // Each reload joins urlAdd with & to the URL from login, not to the previous reload's, so
        // p=1324 gives url&p=1324. Each of these pictures keeps the spinner hidden.
        for (String pic : new String[] {"1224", "1324", "1424", "1524", "1624"}) {
            game().callFromGame("doReload", "{\"urlAdd\":\"p=" + pic + "\",\"screenPic\":\"" + pic + "\"}");
            assertEquals(url + "&p=" + pic, game().getUrl());
            assertPicture("reload_" + pic, View.GONE);
        }
        EgretNativeAndroid before = game();
        // An empty urlAdd makes the app fetch a new game, so the engine object is replaced and the
        // spinner shows over qmxb_loading for screenPic 2024.
        game().callFromGame("doReload", "{\"urlAdd\":\"\",\"screenPic\":\"2024\"}");
        assertPicture("qmxb_loading", View.VISIBLE);
        waitUntil("new game", () -> game() != before);
        // The fetched URL equals the one from login, so only the engine object differs.
        assertEquals(url, game().getUrl());
    }

    /** A refused URL fetch (doReload's, then the prompt's own) brings the reload prompt 1.5 s later; its tap loads once the server answers. */
    @Test
    public void reloadPromptRestartsTheLoad() throws Exception {
        loginNewAccount("g7prompt");
        EgretNativeAndroid before = game();
        @SuppressWarnings("unchecked")
        Map<String, Object> accounts = (Map<String, Object>) field(null, PlatformServer.class, "accounts");
        // The removed account is kept so it can be put back later, letting the second tap's fetch
        // succeed.
        Object account;
        synchronized (PlatformServer.class) {
            account = accounts.remove("g7prompt"); // the server forgets the token
        }
        game().callFromGame("doReload", "{\"urlAdd\":\"\",\"screenPic\":\"1524\"}");
        CustomProgressDialog loading = loading();
        View prompt = loading.findViewById(R.id.reload);
        View spinner = loading.findViewById(R.id.loadingview);
        waitUntil("refused", () -> "token无效".equals(ShadowToast.getTextOfLatestToast()));
        // Counting from when the refusal toast is seen, 1499 ms keep the prompt hidden and the
        // next millisecond shows it.
        idle(1000);
        idle(499);
        assertEquals(View.GONE, prompt.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // Resetting toasts lets the next wait detect the second refusal rather than the first.
        ShadowToast.reset();
        // Tapping hides the prompt and shows the spinner at once, before the server answers.
        prompt.performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitUntil("refused again", () -> "token无效".equals(ShadowToast.getTextOfLatestToast()));
        idle(1000);
        idle(500);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        synchronized (PlatformServer.class) {
            accounts.put("g7prompt", account);
        }
        prompt.performClick();
        waitUntil("game loaded again", () -> game() != before && game().getUrl() != null);
    }

    /** openPlatform opens the URL or QQ group (result 0 when nothing can open it); doSetPasteboard copies. */
    @Test
    public void openPlatformAndPasteboardAnswerTheGame() throws Exception {
        loginNewAccount("g7links");
        // Code 1 opens info as a URL and code 2 builds a QQ group link from the key; each gives
        // result 1 while an activity can take the intent.
        openPlatform("1", "http://127.0.0.1:18088/service");
        assertEquals("http://127.0.0.1:18088/service", nextStarted().getDataString());
        openPlatform("2", "k7");
        assertTrue(nextStarted().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // With activity checks on, nothing resolves these intents, so codes 1 and 2 give result 0.
        // Code 3 adds no reply at all, which leaves four results.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        openPlatform("1", "http://127.0.0.1:18088/service");
        openPlatform("2", "k7");
        openPlatform("3", "x");
        List<String> results = new ArrayList<>();
        for (String call : calls("openPlatformDone")) {
            JSONObject reply = new JSONObject(call.substring("openPlatformDone ".length()));
            results.add(reply.getString("code") + ":" + reply.getString("result"));
        }
        assertEquals(Arrays.asList("1:1", "2:1", "1:0", "2:0"), results);
        game().callFromGame("doSetPasteboard", "GIFT-7");
        ClipboardManager clip = (ClipboardManager) main.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The pasted text is read back from the primary clip, and the game receives a single
        // doSetPasteboardDone 1.
        assertEquals("GIFT-7", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Arrays.asList("doSetPasteboardDone 1"), calls("doSetPasteboardDone"));
    }

    /** openCustomer opens the service page; doCustomService opens the chat; unread counts set or clear the flags. */
    @Test
    public void customerServicePageChatAndUnreadCount() {
        loginNewAccount("g7kf");
        game().callFromGame("openCustomer", "");
        WebView page = (WebView) shadowOf(startNext(NewServiceH5Activity.class)).getContentView();
        // The service page loads the service URL on the local test server.
        assertEquals("http://127.0.0.1:18088/service", shadowOf(page).getLastLoadedUrl());
        Platform.getInstance().doCustomService("kf", "u7", "3");
        assertTrue(logged("Unicorn", "openServiceActivity would open chat 示例客服 kf u7 3"));
        // A positive unread count toasts the number and sets both flags; a count of 0 clears both
        // and shows no toast.
        Unicorn.setUnreadCount(2);
        assertEquals("新消息2条", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferencesUtil.getBoolean("gm_user_message_has_update", false));
        assertTrue(SharedPreferencesUtil.getBoolean("gm_user_has_new_kf_msg", false));
        ShadowToast.reset();
        Unicorn.setUnreadCount(0);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesUtil.getBoolean("gm_user_message_has_update", true));
        assertFalse(SharedPreferencesUtil.getBoolean("gm_user_has_new_kf_msg", true));
    }

    /** Pause, start and resume reach the engine and the game; Back warns; the play time saved at exit is reported at the next init. */
    @Test
    public void lifecycleReachesGameAndPlayTimeIsReported() {
        loginNewAccount("g7life");
        // On the first launch no earlier play time is saved, so no appDuration is reported.
        assertFalse(ShadowLog.getLogsForTag("Tracking").toString().contains("appDuration"));
        ShadowLog.clear();
        // In the expected log, the engine pauses before the game hears onPause, and the engine
        // resumes after onStart but before the game hears onResume.
        main.pause().stop().start().resume();
        List<String> engine = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretNative")) {
            engine.add(item.msg);
        }
        assertEquals(Arrays.asList("pause", "callExternalInterface onPause ", "callExternalInterface onStart ",
                "resume", "callExternalInterface onResume "), engine);
        // The first Back press is consumed with a warning toast instead of closing the activity.
        assertTrue(main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.pause().stop().destroy();
        // Destroying the activity saved a positive play-time total, and the next launch reports
        // that same value as appDuration.
        long played = SharedPreferencesUtil.getLong("gm_app_live_time_total", 0);
        assertTrue(played > 0);
        launch();
        assertTrue(logged("Tracking", "appDuration " + played));
    }

    /** The interfaces that only log run and answer nothing. */
    @Test
    public void loggingOnlyInterfacesRun() {
        loginNewAccount("g7log");
        ShadowLog.clear();
        // Both a JSON and a non-JSON onError payload are accepted; the second one logs a
        // parse-failure line instead of throwing.
        game().callFromGame("@onError", "{\"error\":\"boom\"}");
        game().callFromGame("@onError", "not json");
        game().callFromGame("share", "{\"shareID\":\"s1\",\"shareName\":\"n\"}");
        game().callFromGame("doQuery", "");
        game().callFromGame("doLanguage", "zh");
        game().callFromGame("doEventInfo", "{}");
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("_OverSeaGameActivity")) {
            lines.add(item.msg);
        }
        assertEquals(Arrays.asList("boom", "Native get onError message: {\"error\":\"boom\"}",
                "onError message failed to analyze", "share: {\"shareID\":\"s1\",\"shareName\":\"n\"}",
                "查询绑定", "doLanguage ---> ", "doEventInfo ---> "), lines);
        // None of these calls sends anything back to the script.
        assertTrue(gameCalls().isEmpty());
    }

    private void openPlatform(String code, String info) {
        game().callFromGame("openPlatform", "{\"code\":\"" + code + "\",\"info\":\"" + info + "\"}");
    }

    private void assertPicture(String drawable, int spinner) {
        Dialog loading = loading();
        ImageView background = loading.findViewById(R.id.background);
        // The expected drawable is looked up by name in the app package and compared with the
        // resource id the background image was created from.
        int id = main.get().getResources().getIdentifier(drawable, "drawable", main.get().getPackageName());
        assertEquals(id, shadowOf(background.getDrawable()).getCreatedFromResId());
        assertEquals(spinner, loading.findViewById(R.id.loadingview).getVisibility());
    }

    private CustomProgressDialog loading() {
        // MainActivity's private loading dialog, read reflectively.
        return (CustomProgressDialog) field(main.get(), MainActivity.class, "dialog");
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> calls(String name) {
        List<String> found = new ArrayList<>();
        for (String call : gameCalls()) {
            // Matching on name plus a space keeps doAdShow from also matching doAdShowDone.
            if (call.startsWith(name + " ")) {
                found.add(call);
            }
        }
        return found;
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by this many milliseconds, running every task that
        // falls due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Object field(Object target, Class<?> type, String name) {
        // A null target reads a static field; reflection failures become AssertionError, so
        // callers need not declare checked exceptions.
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
