/*
 * Robolectric tests of the purchase flow the game starts with a doPay call, run against
 * PlatformServer, whose static fields set the bind, real-name, pay-method, balance and coupon
 * replies. login registers a fresh account and sets GM's listener to append result codes to codes,
 * so it must run before pay for those codes to be caught. pay sends a fixed Gold order priced 60
 * and returns the PurchaseActivity it starts; tests then tap channel rows and dialog buttons and
 * check the last matching order form in PlatformServer.requests and the codes list. Helpers read
 * the latest dialog message, the coin row and logged report lines.
 */
package com.obtarix.shhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.ui.PayInfoFragment;
import com.game.sdk.reconstract.ui.PromotePointPayFragment;
import com.game.sdk.reconstract.ui.PurchaseActivity;
import com.game.sdk.reconstract.ui.PurchaseBindPhoneFragment;
import com.game.server.PlatformServer;
import com.gm88.gmcore.GM;
import com.ipaynow.plugin.api.IpaynowPlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends AppTestBase {
    /**
     * GM result codes in arrival order; one test compares the whole list, so order and count both
     * matter.
     */
    private final List<Integer> codes = new ArrayList<>();

    /** doPay opens PurchaseActivity; the phone step ends (bindType 2) or goes on to the pay page. */
    @Test
    public void doPayShowsBindStepThenPayInfo() {
        login("pay1");
        // bindType 2 makes giving up the phone step end the purchase; bindType 1 below goes on to
        // the pay page.
        PlatformServer.bindType = 2;
        PurchaseActivity activity = pay();
        assertTrue(shown(activity) instanceof PurchaseBindPhoneFragment);
        giveUpBind(activity);
        assertTrue(activity.isFinishing());
        PlatformServer.bindType = 1;
        activity = pay();
        giveUpBind(activity);
        assertTrue(shown(activity) instanceof PayInfoFragment);
        assertEquals("Gold", text(activity, R.id.tv_pay_info_product_name_guaimao));
        // The price shown is the productPrice from the doPay JSON in pay.
        assertEquals("60", text(activity, R.id.tv_pay_info_product_price_guaimao));
        activity = pay();
        ((EditText) activity.findViewById(R.id.et_purchase_bind_phone_gm)).setText("13800138000");
        // Third pass binds a phone: send a code, poll until the server has one for that number,
        // enter it and confirm.
        activity.findViewById(R.id.cdb_purchase_bind_phone_verify_code_send_button).performClick();
        waitUntil("code", () -> PlatformServer.lastCode("13800138000") != null);
        ((EditText) activity.findViewById(R.id.et_purchase_bind_phone_verify_code_gm)).setText(PlatformServer.lastCode("13800138000"));
        activity.findViewById(R.id.tv_purchase_bind_phone_confirm_button_gm).performClick();
        waitUntil("bound", () -> "绑定成功".equals(dialogMessage()));
        // Confirming the success dialog moves on to the pay page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown(activity) instanceof PayInfoFragment);
    }

    /** With real-name on, a tapped channel opens the ID bind; closing it resumes that channel. */
    @Test
    public void idBindOnPayResumesTappedChannel() {
        // With enableRealname 1, tapping a channel first opens the ID bind screen.
        PlatformServer.enableRealname = "1";
        login("pay2");
        PurchaseActivity activity = pay();
        activity.findViewById(R.id.piv_pay_info_channel_item_wechat_guaimao).performClick();
        BindIdCardActivity bind = startNext(BindIdCardActivity.class);
        ((EditText) bind.findViewById(R.id.et_bind_id_name_gm)).setText("张三");
        ((EditText) bind.findViewById(R.id.et_bind_id_gm)).setText("11010519491231002X");
        bind.findViewById(R.id.tv_bind_id_btn_gm).performClick();
        waitUntil("bound", () -> ConfigManager.getInstance().getRealNameInfoEntity().isRealname());
        bind.findViewById(R.id.tv_bind_success_confirm_gm).performClick();
        // Idling 300 ms runs the delayed step that resumes the tapped channel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // An order with payment_code official_weixin shows the wechat tap was resumed, not
        // dropped.
        waitUntil("wechat order", () -> "official_weixin".equals(last("order.create").get("payment_code")));
    }

    /** Each pay method creates the order from the purchase; unpaid sends 401, close sends 402. */
    @Test
    public void channelsCreateOrdersAndFailUnpaid() throws InterruptedException {
        login("pay3");
        PurchaseActivity activity = pay();
        activity.findViewById(R.id.piv_pay_info_channel_item_alipay_guaimao).performClick();
        // Here the alipay step ends unpaid, so GM sends 401 and the purchase screen finishes.
        waitUntil("401", () -> codes.contains(401));
        Map<String, String> order = last("order.create");
        assertEquals("official_alipay", order.get("payment_code"));
        // One joined string checks that each order field came from the doPay JSON: price 60, zone
        // z1, role r1, product Gold, receipt rc.
        assertEquals("60 z1 r1 Gold rc", order.get("coins") + " " + order.get("server_id") + " " + order.get("roleid")
                + " " + order.get("item_name") + " " + order.get("developerinfo"));
        assertTrue(activity.isFinishing());
        activity = pay();
        activity.findViewById(R.id.piv_pay_info_channel_item_wechat_guaimao).performClick();
        // The wechat path starts a view intent whose data holds /wxpay?order=, polled as the next
        // started activity.
        waitUntil("wechat page", () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return intent != null && String.valueOf(intent.getDataString()).contains("/wxpay?order=");
        });
        // Setting both methods to 0 selects the other route, which sends payChannelType 12 for
        // alipay and 13 for wechat.
        PlatformServer.alipayMethod = PlatformServer.wechatMethod = "0";
        // Cleared so the final list holds only this activity's codes.
        codes.clear();
        activity = pay();
        activity.findViewById(R.id.piv_pay_info_channel_item_alipay_guaimao).performClick();
        waitUntil("401", () -> codes.contains(401));
        assertEquals("12", last("order.create").get("payChannelType"));
        activity.findViewById(R.id.piv_pay_info_channel_item_wechat_guaimao).performClick();
        waitUntil("second 401", () -> codes.size() > 1);
        assertEquals("13", last("order.create").get("payChannelType"));
        activity.findViewById(R.id.rl_close_gm).performClick();
        waitUntil("402", () -> codes.contains(402));
        // Sleeping then idling lets late callbacks arrive, so an extra code would make the exact
        // list check fail.
        Thread.sleep(500);
        idle();
        assertEquals(List.of(401, 401, 402), codes);
        assertTrue(activity.isFinishing());
    }

    /** The coin row shows the balance, short or not; too few coins offer the recharge page; enough coins pay after the confirm dialog. */
    @Test
    public void coinsShortOpensRechargeEnoughPays() {
        login("pay4");
        PurchaseActivity activity = pay();
        assertEquals("¥60（余额0，不足）", coinRow(activity));
        activity.findViewById(R.id.piv_pay_info_channel_item_coin_guaimao).performClick();
        idle();
        // Confirming the shortfall dialog opens the recharge page: ACTION_VIEW on
        // Config.getPaybill plus the session id.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Config.getPaybill() + UserModel.getInstance().getSid(), intent.getDataString());
        // The second number is coins and the third promote points, as the promote test below reads
        // them.
        PlatformServer.setBalance("pay4", 100, 0);
        PurchaseActivity second = pay();
        // The balance arrives asynchronously, so the row is polled.
        waitUntil("balance on the coin row", () -> "¥60（余额100）".equals(coinRow(second)));
        second.findViewById(R.id.piv_pay_info_channel_item_coin_guaimao).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("400", () -> codes.contains(400));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Paying 60 from a balance of 100 leaves 40 in the success message.
        assertEquals("支付成功，猫币余额：40", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(second.isFinishing());
    }

    /** The coupon list holds the coupons for the price; a pick sets the price, no pick clears it. */
    @Test
    public void couponPickUpdatesPriceAndNoPickClears() {
        login("pay5");
        PlatformServer.addCoupon("c1", "Ten off", 10, 50);
        PlatformServer.addCoupon("c2", "Big", 30, 100);
        PlatformServer.setBalance("pay5", 50, 0);
        PurchaseActivity activity = pay();
        // With a balance of 50 a default coupon is applied, so the price shown drops from 60 to
        // 50.
        waitUntil("default coupon", () -> "50".equals(text(activity, R.id.tv_pay_info_product_price_guaimao))
                && "50".equals(UserModel.getInstance().getCoin()));
        assertEquals("¥50（余额50）", coinRow(activity));
        // Row 0 gives no coupon, putting the price back to 60 and the balance short; row 1 below
        // picks c1 again.
        pickCoupon(activity, 0);
        assertTrue(shown(activity) instanceof PayInfoFragment);
        assertEquals("60 ¥60（余额50，不足）", text(activity, R.id.tv_pay_info_product_price_guaimao) + " " + coinRow(activity));
        activity.findViewById(R.id.piv_pay_info_channel_item_coin_guaimao).performClick();
        idle();
        // A short balance on the coin channel gives a message dialog and posts no payment.
        assertEquals("余额不足，请先充值", dialogMessage());
        pickCoupon(activity, 1);
        assertEquals("50 ¥50（余额50）", text(activity, R.id.tv_pay_info_product_price_guaimao) + " " + coinRow(activity));
        activity.findViewById(R.id.piv_pay_info_channel_item_coin_guaimao).performClick();
        idle();
        assertTrue(dialogMessage().endsWith("需支付：50猫币"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("400", () -> codes.contains(400));
        // The coin payment carries the picked coupon's id.
        assertEquals("c1", last("order.pay").get("pay_coupon_id"));
    }

    /** Promote points open their own page, which pays only when the points cover the price. */
    @Test
    public void promotePointsPayOnlyWhenCovered() {
        login("pay6");
        PlatformServer.setBalance("pay6", 0, 30);
        // Refreshes user info so UserModel holds the new promote points before pay.
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback());
        waitUntil("points", () -> "30".equals(UserModel.getInstance().getUserPromotePoint()));
        PurchaseActivity activity = pay();
        // With promote points the purchase opens the promote-point page instead of the pay page.
        assertTrue(shown(activity) instanceof PromotePointPayFragment);
        activity.findViewById(R.id.tv_promote_point_pay_confirm_gm).performClick();
        // 30 points do not cover the price of 60, so GM sends 401, a toast shows and the page
        // stays open.
        waitUntil("401", () -> codes.contains(401));
        assertEquals("推广积分不足", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        PlatformServer.setBalance("pay6", 0, 100);
        activity.findViewById(R.id.tv_promote_point_pay_confirm_gm).performClick();
        waitUntil("400", () -> codes.contains(400));
        // After points rise to 100 the next confirm pays, posting the price 60 as coins.
        assertEquals("60", last("order.pay_by_promote_coins").get("coins"));
        assertTrue(activity.isFinishing());
    }

    /** Order creation and pay results reach the data reports and the tracking stand-in. */
    @Test
    public void ordersAndResultsReachReports() {
        login("pay7");
        // Sets the result PayTask returns next, which the app takes as paid, so GM sends 400.
        PayTask.nextResultStatus = "9000";
        pay().findViewById(R.id.piv_pay_info_channel_item_alipay_guaimao).performClick();
        waitUntil("400", () -> codes.contains(400));
        assertTrue(logged("AppLog", "purchase ").endsWith("channel=alipay currency=RMB success=true amount=60"));
        ShadowLog.clear();
        codes.clear();
        PlatformServer.alipayMethod = PlatformServer.wechatMethod = "0";
        PurchaseActivity activity = pay();
        // The other route reads its result from IpaynowPlugin; 00 makes this payment succeed.
        IpaynowPlugin.nextRespCode = "00";
        activity.findViewById(R.id.piv_pay_info_channel_item_alipay_guaimao).performClick();
        waitUntil("400", () -> codes.contains(400));
        // This route also logs a create_order event with pay_type and amount, and Tracking order
        // and payment lines.
        assertTrue(logged("AppLog", "onEventV3 create_order").contains("\"pay_type\":\"alipay\",\"amount\":60"));
        assertTrue(logged("AppLog", "purchase ").endsWith("channel=alipay currency=RMB success=true amount=60"));
        assertTrue(logged("Tracking", "order ").endsWith("CNY 60.0"));
        assertTrue(logged("Tracking", "payment ").endsWith(" alipay CNY 60.0"));
        activity.findViewById(R.id.piv_pay_info_channel_item_wechat_guaimao).performClick();
        waitUntil("401", () -> codes.contains(401));
        assertTrue(logged("AppLog", "onEventV3 create_order").contains("\"pay_type\":\"weixinpay\""));
        // Wechat here ends unpaid, logged as wechatpay with success=false; two Tracking order
        // lines show one per created order.
        assertTrue(logged("AppLog", "purchase ").endsWith("channel=wechatpay currency=RMB success=false amount=60"));
        assertEquals(2, ShadowLog.getLogsForTag("Tracking").stream().filter(i -> i.msg.startsWith("order ")).count());
    }

    private static Map<String, String> last(String action) {
        // Walks the whole list and keeps the final match, under the list's lock since posts may be
        // added meanwhile; an empty map when nothing matches, so get returns null.
        Map<String, String> found = Map.of();
        synchronized (PlatformServer.requests) {
            for (Map<String, String> request : PlatformServer.requests) {
                found = action.equals(request.get("action")) ? request : found;
            }
        }
        return found;
    }

    private static String logged(String tag, String prefix) {
        // Keeps the last message under the tag that starts with prefix, or an empty string, so
        // endsWith and contains fail without throwing.
        String found = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            found = item.msg.startsWith(prefix) ? item.msg : found;
        }
        return found;
    }

    private static String dialogMessage() {
        // Message of the latest AlertDialog; throws if none has been shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String coinRow(Activity activity) {
        ViewGroup row = activity.findViewById(R.id.piv_pay_info_channel_item_coin_guaimao);
        // The second child of the coin row holds the price and balance text.
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    private static void pickCoupon(PurchaseActivity activity, int row) {
        // Opens the coupon list, asserts exactly two rows and taps one, idling after each tap so
        // the fragment changes apply.
        activity.findViewById(R.id.ll_pay_info_save_cost_guaimao).performClick();
        idle();
        LinearLayout list = activity.findViewById(R.id.ll_purchase_coupon_list_gm);
        assertEquals(2, list.getChildCount());
        list.getChildAt(row).performClick();
        idle();
    }

    private void login(String account) {
        loginNewAccount(account);
        // Replaces GM's listener so every result code lands in codes.
        GM.setListener(msg -> codes.add(msg.what));
    }

    private PurchaseActivity pay() {
        // The JSON uses unquoted keys and single-quoted values; every field feeds the order form
        // checked above.
        game().callFromGame("doPay", "{productId:'p1',productName:'Gold',productPrice:'60',roleId:'r1',"
                + "roleName:'Hero',zoneId:'z1',zoneName:'Zone',gameReceipts:'rc'}");
        PurchaseActivity activity = startNext(PurchaseActivity.class);
        // Idling lets the first fragment attach before the caller reads it.
        idle();
        return activity;
    }

    private void giveUpBind(PurchaseActivity activity) {
        // Closing the phone step asks for confirmation; the negative button gives up binding.
        activity.findViewById(R.id.iv_purchase_bind_phone_close_gm).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fl_base_container_gm);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs tasks due now on the main looper; delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
