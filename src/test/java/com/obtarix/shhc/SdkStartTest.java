/*
 * Robolectric tests of app start-up and the SDK services around a session: permission prompt,
 * version check and APK download, real-name time limits, heartbeat, role reports, purchase
 * reports, Application setup and the account ban notice. State passes through static singletons
 * and PlatformServer, whose static fields shape replies and whose requests list records posts,
 * read here through actions and posts. The overridden launch wraps GM's listener right after
 * MainActivity starts, so codes sees each GM code before it is passed on; the first test builds
 * the activity itself and calls recordCodes by hand. Purchase reports are read from AppLog lines
 * in ShadowLog.
 */
package com.obtarix.shhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.dataplugin.BaseDataKeyInfo;
import com.game.dataplugin.BaseDataUtil;
import com.game.sdk.GMSDK;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.GameInfoManager;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.model.GetIdCardInfoEty;
import com.game.sdk.reconstract.presenter.TipsPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.AccountBannedActivity;
import com.game.sdk.reconstract.ui.NewDownloadTipsFragment;
import com.game.sdk.reconstract.ui.NewRegisterFragment;
import com.game.sdk.reconstract.ui.PayInfoFragment;
import com.game.sdk.reconstract.ui.PurchaseActivity;
import com.game.sdk.reconstract.ui.SDKInitActivity;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.ui.dialog.RealNameTipsDialog;
import com.game.sdk.reconstract.utils.CrashHandler;
import com.game.server.PlatformServer;
import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.qiyukf.unicorn.api.Unicorn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SdkStartTest extends AppTestBase {
    /**
     * Callbacks may add codes from other threads while the test thread calls contains, so a
     * copy-on-write list is used.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    /** Without permissions init asks and stops; refusing sends 101, granting reaches login. */
    @Test
    public void startAsksPermissionsThenOpensLogin() throws Exception {
        // Built directly instead of through launch, since permissions are not yet granted and the
        // test needs the pending request.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity.PermissionsRequest ask = shadowOf(main.get()).getLastRequestedPermission();
        assertEquals(PermissionUtils.ResultCode1, ask.requestCode);
        // Called after setup because MainActivity sets GM's listener during setup.
        recordCodes();
        Thread.sleep(300);
        // After a short wait no activate request was posted, so init waits for permissions.
        assertFalse(actions().contains("system.activate"));

        main.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        waitUntil("101", () -> codes.contains(101));
        assertEquals("请给APP授权，否则功能无法正常使用！", ShadowToast.getTextOfLatestToast());

        // Permissions are granted before a grant-all result is replayed, so the app's own recheck
        // passes.
        grantPermissions();
        main.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0, 0, 0});
        UserActivity login = startNext(UserActivity.class);
        assertTrue(codes.contains(100));
        assertTrue(actions().contains("system.version"));
        assertEquals(NewRegisterFragment.class, shown(login).getClass());
    }

    /** A newer version opens the download notice; download, MD5 check, install offer; a
     *  failed start or a dropped download offers a retry, which goes on where the file stopped. */
    @Test
    public void newVersionDownloadsAndOffersInstall() {
        PlatformServer.newVersion(1, "2", "1.0.0", "1.0.0");
        launch();
        SDKInitActivity notice = startNext(SDKInitActivity.class);
        assertTrue(shown(notice) instanceof NewDownloadTipsFragment);
        TextView size = notice.findViewById(R.id.tv_downloading_loading);
        // The size text is filled in after the version reply, so it is polled.
        waitUntil("size", () -> size.getText().toString().equals("本次更新大小：0.20MB"));

        // Each pass cuts the download at 0, 150000 or 180000 bytes, each giving the retry toast;
        // -1 lets it finish, so no toast and the install view shows.
        for (int drop : new int[]{0, 150000, 180000, -1}) {
            PlatformServer.dropDownloadAt = drop;
            // Resetting toasts makes a pass with no toast read null.
            ShadowToast.reset();
            notice.findViewById(R.id.down_apk).performClick();
            waitUntil("retry or install", () -> notice.findViewById(R.id.ll_startdown).getVisibility() == View.VISIBLE
                    || notice.findViewById(R.id.ll_downover).getVisibility() == View.VISIBLE);
            assertEquals(drop < 0 ? null : "下载失败，请重试", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.VISIBLE, notice.findViewById(R.id.ll_downover).getVisibility());
        notice.findViewById(R.id.start_install).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent uses a content URI from the app's file provider authority, not a file
        // path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.obtarix.shhc.gmfileprovider", install.getData().getAuthority());
    }

    /** An older version name (same version code) goes straight to login. */
    @Test
    public void olderVersionGoesToLogin() {
        PlatformServer.newVersion(1, "1", "0.9.1", "1.0.0");
        launch();
        assertEquals(NewRegisterFragment.class, shown(startNext(UserActivity.class)).getClass());
    }

    /** A damaged download gives the toast and the download view; cancelling an optional notice opens login. */
    @Test
    public void corruptDownloadIsRefused() {
        PlatformServer.newVersion(1, "1", "1.0.0", "1.0.1");
        // corruptDownload makes the finished file fail the MD5 check.
        PlatformServer.corruptDownload = true;
        launch();
        SDKInitActivity notice = startNext(SDKInitActivity.class);
        notice.findViewById(R.id.down_apk).performClick();
        waitUntil("toast", () -> "安装包文件损坏，请重新开始下载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.ll_startdown).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.ll_downover).getVisibility());
        // exit_app on this optional notice finishes it and the login screen follows.
        notice.findViewById(R.id.exit_app).performClick();
        assertTrue(notice.isFinishing());
        startNext(UserActivity.class);
    }

    /** Real-name tips show only at 15 minutes or under a minute left, and only with real name on. */
    @Test
    public void realNameTipsOnlyAtLimits() {
        PlatformServer.enableRealname = "1";
        launch();
        // The real-name config comes from a server reply, so the test waits until it is set.
        waitUntil("config", () -> ConfigManager.getInstance().getmGetIdCardInfoEty() != null
                && "1".equals(ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname()));
        // 900 seconds left is 15 minutes, which shows the tip; 600 seconds shows none.
        assertTrue(tips("1", "900").startsWith("您的游戏时间还剩15分钟"));
        assertEquals(null, tips("1", "600"));
        GetIdCardInfoEty off = new GetIdCardInfoEty();
        off.enable_realname = "0";
        ConfigManager.getInstance().setmGetIdCardInfoEty(off);
        assertEquals(null, tips("1", "900"));
    }

    /** Heartbeat: the first beat posts system.heartbeat; event_type 2 logs the user out (300). A
     *  stop before the start has run cancels it; two starts at once give one schedule. */
    @Test
    public void heartbeatEventLogsOut() throws Exception {
        loginNewAccount("beat01");
        // The first beat follows login, posting an interval of 60.
        waitUntil("beat", () -> posts("system.heartbeat").size() == 1);
        assertEquals("60", posts("system.heartbeat").get(0).get("interval"));
        Platform.doSomething(0);
        // Stopping before the main looper runs the start cancels it, so no beat is sent.
        Platform.stopHeartLink();
        shadowOf(Looper.getMainLooper()).idle();
        // event_type 2 in the heartbeat reply logs the user out, which sends code 300.
        PlatformServer.heartbeat.put("event_type", "2");
        // Two starts in a row give one schedule, so only one more beat is posted.
        Platform.doSomething(0);
        Platform.doSomething(0);
        waitUntil("300", () -> codes.contains(300));
        assertFalse(UserModel.getInstance().isLogin());
        // The wait gives a duplicate schedule time to post, which would make the count 3.
        Thread.sleep(300);
        assertEquals(2, posts("system.heartbeat").size());
    }

    /** Heartbeat with real-name limits: under a minute left ends play on confirm. */
    @Test
    public void heartbeatTimeUpEndsPlay() {
        PlatformServer.enableRealname = "1";
        // Set before login so the first beat carries them; 30 seconds left is under a minute,
        // which shows the end-of-play dialog.
        PlatformServer.heartbeat.putAll(Map.of("event_type", "0", "active_time", "100", "limit_login", "2", "time_left", "30"));
        loginNewAccount("beat02");
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() instanceof RealNameTipsDialog);
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("根据国家规定，您今日的游戏时长已达上限，游戏时间已结束，请退出游戏",
                shadowOf(tips).getMessage().toString());
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming finishes MainActivity.
        waitUntil("game closed", () -> main.get().isFinishing());
    }

    /** doSpot types 1, 2, 3 post system.update_role; no roleLevel posts nothing. */
    @Test
    public void doSpotReportsRole() {
        loginNewAccount("spot01");
        // extra is JSON nested as a string inside the outer JSON, so its quotes are escaped once
        // more.
        String extra = "{\\\"roleName\\\":\\\"hero\\\",\\\"roleServer\\\":\\\"s1\\\",\\\"roleLevel\\\":\\\"7\\\",\\\"roleId\\\":\\\"r9\\\"}";
        for (String type : new String[]{"1", "2", "3"}) {
            game().callFromGame("doSpot", "{\"spotType\":\"" + type + "\",\"extra\":\"" + extra + "\"}");
        }
        // This call has no roleLevel, so it posts nothing.
        game().callFromGame("doSpot", "{\"spotType\":\"3\",\"extra\":\"{\\\"roleName\\\":\\\"x\\\",\\\"roleServer\\\":\\\"s1\\\"}\"}");
        waitUntil("3 posts", () -> posts("system.update_role").size() == 3);
        List<Map<String, String>> posts = posts("system.update_role");
        // Posts may arrive in any order, so they are sorted by status before checking.
        posts.sort((a, b) -> a.get("status").compareTo(b.get("status")));
        assertEquals("1", posts.get(0).get("status"));
        assertEquals("2", posts.get(1).get("status"));
        Map<String, String> role = posts.get(2);
        assertEquals("3 7 hero s1 r9", role.get("status") + " " + role.get("game_level") + " "
                + role.get("role_name") + " " + role.get("server_id") + " " + role.get("role_id"));
        assertEquals(UserModel.getInstance().getUser().getToken(), role.get("token"));
        // Counting again shows the call without roleLevel still posted nothing.
        assertEquals(3, posts("system.update_role").size());
    }

    /** report_list reaches BaseDataUtil; a coin payment reports num times amount x price. */
    @Test
    public void paidOrderReportsBySettings() {
        // With amount 2 and num 3, a coin payment at price 6 logs three purchase events of 2 x 6 =
        // 12.
        PlatformServer.reportList = "[{\"name\":\"toutiao\",\"amount\":2,\"num\":3}]";
        loginNewAccount("pay001");
        assertTrue(BaseDataUtil.getReportSettings().contains("toutiao"));
        PlatformServer.setBalance("pay001", 100, 0);
        game().callFromGame("doPay", "{\"productId\":\"p1\",\"productName\":\"gem\",\"productPrice\":\"6\","
                + "\"roleId\":\"r1\",\"roleName\":\"hero\",\"zoneId\":\"z1\",\"zoneName\":\"Z\",\"gameReceipts\":\"g\"}");
        PurchaseActivity pay = startNext(PurchaseActivity.class);
        assertTrue(shown(pay) instanceof PayInfoFragment);
        waitUntil("coins", () -> "100".equals(UserModel.getInstance().getCoin()));
        pay.findViewById(R.id.piv_pay_info_channel_item_coin_guaimao).performClick();
        waitUntil("confirm", () -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("reports", () -> purchases().size() == 3);
        assertTrue(purchases().get(0).contains("amount=12"));
    }

    /** Without report settings from the server a paid order reports once, at its price. */
    @Test
    public void paidOrderReportsOnceWithoutSettings() {
        BaseDataUtil.setReportSettings(null);
        launch();
        // Launch sets report settings even when the server sends no report list, so paySucc below
        // logs once at the price, 6.
        waitUntil("settings", () -> BaseDataUtil.getReportSettings() != null);
        PluginDataUtils.getInstance().paySucc("coinpay", 6, "gem");
        assertEquals(1, purchases().size());
        assertTrue(purchases().get(0).contains("amount=6"));
    }

    /** The Application's initApp sets up Config, crash handler, switches, service, OAID. */
    @Test
    public void appSetup() {
        assertEquals(RuntimeEnvironment.getApplication(), Config.getApplication());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(BaseDataKeyInfo.getInstance().isHasJrtt());
        assertEquals("10001", BaseDataKeyInfo.getInstance().getJrttAppId());
        assertTrue(Unicorn.isServiceAvailable());
        assertFalse(GMSDK.isSupportOaid());
        assertEquals("1008612", GMSDK.getErrorCode());

        // A process entry named :remote with this pid makes initApp treat the app as the remote
        // process.
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                "com.obtarix.shhc:remote", Process.myPid(), null);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(List.of(remote));
        GMSDK.initApp(RuntimeEnvironment.getApplication());
        // The hidden WebViewFactory method shows initApp set the WebView data directory suffix to
        // the process name.
        assertEquals("com.obtarix.shhc:remote", ReflectionHelpers.callStaticMethod(
                WebView.class.getClassLoader(), "android.webkit.WebViewFactory", "getDataDirectorySuffix"));
    }

    /** The "caveat" broadcast opens AccountBannedActivity with its message. */
    @Test
    public void caveatOpensAccountBanned() {
        launch();
        // A caveat with a title and message opens the ban screen showing the message.
        GameInfoManager.roleCaveatOrSelNumDialog("警告", "您的账号存在异常");
        AccountBannedActivity banned = startNext(AccountBannedActivity.class);
        assertEquals("您的账号存在异常", ((TextView) banned.findViewById(R.id.tv_account_banned_msg_gm)).getText().toString());
        banned.findViewById(R.id.tv_account_banned_confirm_gm).performClick();
        // Confirming the ban finishes MainActivity.
        assertTrue(main.get().isFinishing());
    }

    /**
     * Records codes for every test that starts through launch.
     */
    @Override
    protected MainActivity launch() {
        MainActivity activity = super.launch();
        recordCodes();
        return activity;
    }

    /** Wraps MainActivity's GM listener to record the codes GM sends. */
    private void recordCodes() {
        try {
            // GM keeps its listener in a private static field; reading and replacing it needs
            // reflection.
            Field field = GM.class.getDeclaredField("listener");
            field.setAccessible(true);
            GmListener app = (GmListener) field.get(null);
            field.set(null, (GmListener) (Message msg) -> {
                codes.add(msg.what);
                // Records before passing the message on, so MainActivity still gets each code.
                app.onCallBack(msg);
            });
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of leaving codes unrecorded.
            throw new AssertionError(e);
        }
    }

    /** Runs the real-name rule on a heartbeat reply; the message of the dialog it shows, or null. */
    private static String tips(String limit, String timeLeft) {
        // Hides any earlier tip and resets ShadowDialog, so a null latest dialog means this call
        // showed none.
        TipsPresenter.hideRealNameTipsDialog();
        ShadowDialog.reset();
        BaseResult reply = new BaseResult();
        reply.active_time = "100";
        reply.limit_login = limit;
        reply.time_left = timeLeft;
        GameInfoManager.doRealNameInfo(reply);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static Fragment shown(android.app.Activity activity) {
        // Returns the fragment in the shared container, or null when none is attached.
        return activity.getFragmentManager().findFragmentById(R.id.fl_base_container_gm);
    }

    private static List<String> actions() {
        List<String> actions = new ArrayList<>();
        // Iterates over a copy because server threads may add posts meanwhile.
        for (Map<String, String> form : new ArrayList<>(PlatformServer.requests)) {
            actions.add(form.get("action"));
        }
        return actions;
    }

    private static List<Map<String, String>> posts(String action) {
        // Returns a new mutable list, which callers may sort.
        List<Map<String, String>> posts = new ArrayList<>();
        for (Map<String, String> form : new ArrayList<>(PlatformServer.requests)) {
            if (action.equals(form.get("action"))) {
                posts.add(form);
            }
        }
        return posts;
    }

    private static List<String> purchases() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            // Keeps only purchase lines in log order, so index 0 is the first report.
            if (item.msg.startsWith("purchase ")) {
                events.add(item.msg);
            }
        }
        return events;
    }
}
