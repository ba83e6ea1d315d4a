/*
 * Exercises phone and ID binding, bind queries and real-name play limits by driving the app as a
 * user would. Each test logs in a new account and then either has the game call a bridge interface
 * or calls Platform directly. It fills in the SDK's screens and waits for the answer the app logs
 * for the game script. PlatformServer records requests, issues codes and answers heartbeats, so
 * tests can check what was or was not sent. They steer replies by changing its fields or the
 * logged-in user's token, and read fragments, toasts and dialogs through Robolectric shadows.
 */
package com.obtarix.shhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.manager.GameInfoManager;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.ui.BindIdCardInfoWithoutPhoneFragment;
import com.game.sdk.reconstract.ui.BindPhoneActivity;
import com.game.sdk.reconstract.ui.NewBindIdFail;
import com.game.sdk.reconstract.ui.NewBindIdSuccess;
import com.game.server.PlatformServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BindTest extends AppTestBase {

    /** doBindPhone: bad number sends nothing; a wrong code fails (1002); the logged code binds (1001). */
    @Test
    public void bindPhone() {
        loginNewAccount("phoneuser");
        game().callFromGame("doBindPhone", "");
        BindPhoneActivity bind = startNext(BindPhoneActivity.class);
        TextView send = bind.findViewById(R.id.cdb_bind_phone_send_gm);
        // Five digits fail the client-side phone check, so only the toast appears and no send_code
        // request reaches the server.
        type(bind, R.id.et_bind_phone_gm, "12345");
        send.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(sent("user.send_code"));

        type(bind, R.id.et_bind_phone_gm, "13800138000");
        send.performClick();
        // Waiting for both the issued code and a disabled button ensures the countdown has started
        // before its label is read.
        waitUntil("code", () -> PlatformServer.lastCode("13800138000") != null && !send.isEnabled());
        assertEquals("60s", send.getText().toString());
        // 0000 is not the code the server logged for this number, so the confirm is refused with a
        // toast and doBindPhoneDone 0.
        type(bind, R.id.et_bind_phone_code_gm, "0000");
        bind.findViewById(R.id.tv_bind_phone_confirm_gm).performClick();
        waitUntil("bind refused", () -> gameCalls().contains("doBindPhoneDone 0"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // Advancing the main looper's clock by 61 s runs the whole 60 s countdown without real
        // waiting, which re-enables the send button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        send.performClick();
        waitUntil("new code", () -> PlatformServer.lastCode("13800138000") != null);
        // The newly logged code is typed in, so this confirm is accepted and the activity
        // finishes.
        type(bind, R.id.et_bind_phone_code_gm, PlatformServer.lastCode("13800138000"));
        bind.findViewById(R.id.tv_bind_phone_confirm_gm).performClick();
        waitUntil("bound", () -> gameCalls().contains("doBindPhoneDone 1"));
        assertTrue(bind.isFinishing());
        game().callFromGame("doQueryPhone", "");
        waitUntil("query", () -> gameCalls().contains("doQueryPhoneDone 1"));
    }

    /** doBindId: each bad input shows its toast and sends nothing; a valid ID binds (1101). */
    @Test
    public void bindId() {
        loginNewAccount("iduser");
        game().callFromGame("doBindId", "");
        BindIdCardActivity bind = startNext(BindIdCardActivity.class);
        // The ID form opened from doBindId is the variant without phone fields.
        assertTrue(shown(bind) instanceof BindIdCardInfoWithoutPhoneFragment);
        // Each row is a name, an ID number and the expected toast. The rows cover an empty name, a
        // Latin name, an empty number, and the right 17 digits with check character 0 where
        // idNumber yields 1.
        String[][] bad = {{"", "", "请输入姓名"}, {"Tom", "", "姓名格式不正确，请输入2~16位中文字符"},
                {"张三", "", "请输入正确的身份证号"}, {"张三", "110101199003070010", "请输入正确的身份证号"}};
        for (String[] input : bad) {
            fillId(bind, input[0], input[1]);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the four rejected inputs produced a bind_idcard request.
        assertFalse(sent("user.bind_idcard"));

        fillId(bind, "张三", idNumber("11010119900307001"));
        // Success is both reported to the game and shown by swapping in the NewBindIdSuccess
        // fragment, so the wait covers the two together.
        waitUntil("bound", () -> gameCalls().contains("doBindIdDone 1") && shown(bind) instanceof NewBindIdSuccess);
        TextView name = bind.findViewById(R.id.tv_bind_success_name_gm);
        assertTrue(name.getText().toString().contains("张三"));
        bind.findViewById(R.id.tv_bind_success_confirm_gm).performClick();
        assertTrue(bind.isFinishing());
        game().callFromGame("doQueryId", "");
        waitUntil("query", () -> gameCalls().contains("doQueryIdDone 1"));
    }

    /** A refused ID bind shows NewBindIdFail and tells the game (1102); closing follows "from". */
    @Test
    public void idBindRefusedAndClosing() {
        loginNewAccount("refused");
        game().callFromGame("doBindId", "");
        BindIdCardActivity bind = startNext(BindIdCardActivity.class);
        // Replacing the logged-in user's token with one the server does not recognise forces the
        // refusal path.
        UserModel.getInstance().getUser().token = "stale";
        fillId(bind, "张三", idNumber("11010119900307001"));
        waitUntil("refused", () -> gameCalls().contains("doBindIdDone 0") && shown(bind) instanceof NewBindIdFail);
        bind.findViewById(R.id.tv_bind_fail_retry_gm).performClick();
        // Retry's fragment swap is posted, so the looper is idled before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(bind) instanceof BindIdCardInfoWithoutPhoneFragment);
        // Clearing recorded dialogs lets the null check below prove that closing from this entry
        // showed none.
        ShadowDialog.reset();
        bind.findViewById(R.id.rl_close_gm).performClick();
        assertTrue(bind.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // closeFrom builds a separate form whose behaviour depends only on the from extra. With 8,
        // Back finishes it silently; with 3, the close button finishes it and raises the 未实名认证
        // tips.
        assertTrue(closeFrom(8, false));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(closeFrom(3, true));
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertTrue(shadowOf(tips).getMessage().toString().contains("未实名认证"));
    }

    /** doQueryPhone/doQueryId: not bound "0"; a failed query "-1", or "1" when the local user is bound. */
    @Test
    public void queries() {
        loginNewAccount("query");
        game().callFromGame("doQueryPhone", "");
        game().callFromGame("doQueryId", "");
        waitUntil("not bound", () -> gameCalls().containsAll(List.of("doQueryPhoneDone 0", "doQueryIdDone 0")));
        // With an unrecognised token, both queries fail and each reports -1.
        UserModel.getInstance().getUser().token = "stale";
        game().callFromGame("doQueryPhone", "");
        game().callFromGame("doQueryId", "");
        waitUntil("failed", () -> gameCalls().containsAll(List.of("doQueryPhoneDone -1", "doQueryIdDone -1")));
        // The token is still unrecognised here, so this 1 comes from the local phone field and not
        // from the server.
        UserModel.getInstance().getUser().phone = "13800138000";
        game().callFromGame("doQueryPhone", "");
        waitUntil("local", () -> gameCalls().contains("doQueryPhoneDone 1"));
    }

    /** realNameCheck loads the real-name info; userPlayTimeLeft: none, minutes left, adult. */
    @Test
    public void realNameState() {
        // Real-name is switched on at the server before login so that this account gets the check
        // and the play limits.
        PlatformServer.enableRealname = "1";
        loginNewAccount("minor");
        Platform.getInstance().realNameCheck();
        BindIdCardActivity bind = startNext(BindIdCardActivity.class);
        // Skipping leaves the account unverified, and with no heartbeat yet, play time left reads
        // Integer.MIN_VALUE.
        bind.findViewById(R.id.tv_bind_id_btn_skip).performClick();
        assertTrue(bind.isFinishing());
        assertEquals(Integer.MIN_VALUE, Platform.getInstance().userPlayTimeLeft());

        // A type-1 limit with 900 s left yields a tip of 900 / 60 = 15 minutes, and
        // userPlayTimeLeft then returns 15.
        assertEquals("15分钟", heartbeat("1", "900").replaceAll(".*还剩(\\d+分钟).*", "$1"));
        assertEquals(15, Platform.getInstance().userPlayTimeLeft());

        // After the server's real-name record for this account changes, a fresh check moves play
        // time left to Integer.MAX_VALUE.
        PlatformServer.setRealname("minor", 30);
        Platform.getInstance().realNameCheck();
        waitUntil("adult", () -> Platform.getInstance().userPlayTimeLeft() == Integer.MAX_VALUE);
    }

    /** The heartbeat's limits show their tips; the types that end play close the game on confirm. */
    @Test
    public void playTimeTips() {
        PlatformServer.enableRealname = "1";
        loginNewAccount("tips");
        // Each row is a limit type, the seconds left and a fragment of the expected tip. Only the
        // row with 900 s left is expected to give a cancelable dialog.
        String[][] tips = {{"2", "900", "未成年人的游戏时间受到限制"}, {"3", "30", "22时至次日8时"},
                {"2", "30", "今日的游戏时长已达上限"}, {"1", "30", "游客体验时间已结束"}};
        for (String[] t : tips) {
            assertTrue(t[2], heartbeat(t[0], t[1]).contains(t[2]));
            assertEquals(t[1].equals("900"), shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        }
        // No tip closed the game by itself; confirming the last one, which ends play, finishes
        // MainActivity once the looper idles.
        assertFalse(main.get().isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().isFinishing());
    }

    /** Sends a heartbeat with this limit and time left; returns the tips dialog's message. */
    private static String heartbeat(String limit, String timeLeft) {
        // The server's next heartbeat reply uses these fields; putAll overwrites the same keys
        // from earlier calls.
        PlatformServer.heartbeat.putAll(Map.of("event_type", "0", "active_time", "100",
                "limit_login", limit, "time_left", timeLeft));
        // Resetting first ensures the dialog waited for is the one this heartbeat raised, not an
        // earlier one.
        ShadowDialog.reset();
        GameInfoManager.heartLink("1", 60);
        waitUntil("tips", () -> ShadowDialog.getLatestDialog() != null);
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** Opens the ID form with this source, closes it, and tells whether it finished. */
    private static boolean closeFrom(int from, boolean byButton) {
        // The source code travels in the from extra, which alone decides how closing behaves here.
        Intent intent = new Intent().putExtra("from", from);
        ActivityController<BindIdCardActivity> c = Robolectric.buildActivity(BindIdCardActivity.class, intent).setup();
        if (byButton) {
            c.get().findViewById(R.id.rl_close_gm).performClick();
        } else {
            c.get().onBackPressed();
        }
        boolean finished = c.get().isFinishing();
        // This activity is torn down here because AppTestBase only cleans up main and the
        // activities started through startNext.
        c.pause().stop().destroy();
        return finished;
    }

    private static void fillId(Activity bind, String name, String id) {
        type(bind, R.id.et_bind_id_name_gm, name);
        type(bind, R.id.et_bind_id_gm, id);
        bind.findViewById(R.id.tv_bind_id_btn_gm).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Fragment shown(Activity activity) {
        // Returns the fragment now in the base container, or null when none is attached.
        return activity.getFragmentManager().findFragmentById(R.id.fl_base_container_gm);
    }

    private static boolean sent(String action) {
        // Any recorded request with a matching action counts, including requests made earlier in
        // the same test.
        return PlatformServer.requests.stream().anyMatch(r -> action.equals(r.get("action")));
    }

    /** The 18-character ID number with the check character for these 17 digits. */
    private static String idNumber(String digits) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (digits.charAt(i) - '0') * weights[i];
        }
        // For 11010119900307001 the weighted sum is 154, and 154 mod 11 is 0. Index 0 of the
        // string gives 1, so the result is 110101199003070011.
        return digits + "10X98765432".charAt(sum % 11);
    }
}
