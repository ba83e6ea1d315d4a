/*
 * Shows the payment screen for the current purchase and starts payment through one of three
 * channels, stored in cur_pay_type as 1, 2 or 3. The screen fills the product name and price, then
 * asks NewPurchasePresenter for user info and matching coupons. A channel tap goes through
 * checkIdCard and then goToPay. goToPay either opens BindIdCardActivity or picks a presenter
 * payment call from the PurchaseManager method flags. For channel 3 it instead compares the
 * coupon-reduced price with the user's coin balance. defaultCoupon is the state shared by the
 * price, the coupon id and the coupon list page. It is replaced by the coupon-list result and by
 * the coupon-update broadcast.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;
import com.game.sdk.reconstract.listeners.WeChatPayListener;
import com.game.sdk.reconstract.listeners.WeChatPayManager;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.NewPurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.PayChannelItemView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the view passed to NewPurchasePresenter, and as the button listener of the no-balance
 * dialog through its own onConfirm and onCancel.
 */
public class PayInfoFragment extends PurchaseBaseFragment implements View.OnClickListener, DialogGeneralButtonClickListener {

    private static final String TAG = PayInfoFragment.class.getName();
    private NewPurchasePresenter newPurchasePresenter;
    private PurchaseConfirmDialogFragment.PurchaseDialogListener listener;
    private PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener successDialogListener;
    private WeChatPayListener paylistener;

    private List<CouponItemEntity> matchConditionCoupons = new ArrayList<>();//符合使用条件的优惠券列表

    private TextView productName_TV, price_TV, coupon_TV;
    private RelativeLayout saveCost_LL, close_RL;
    private PayChannelItemView alipay_PIV, wechat_PIV, coin_PIV;

    /**
     * Stays -1 until goToPay sets 1, 2 or 3. The confirm listener, getPayType and the success
     * dialog all read it, so it must be set before any of them runs.
     */
    private int cur_pay_type = -1;
    /**
     * Coupon applied to the price and sent as the coupon id. While it is null there is no
     * deduction and getCouponId returns "0".
     */
    private CouponItemEntity defaultCoupon;
    /**
     * Last coupon chosen. After a cleared selection it is null while defaultCoupon holds a
     * placeholder with zero deduction.
     */
    private CouponItemEntity hasSelectCoupon;
    /**
     * Last channel tapped, starting at 1. After the bind-close broadcast it is replayed into
     * goToPay.
     */
    private int selectType = 1;
    private boolean isShowBehind = true;
    private int gotopay = 0;

    private HashMap<String, String> map = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The purchase is read once per creation. Every price and analytics call in this fragment
        // uses this field.
        purchase = ConfigManager.getInstance().getmPurchase();
        newPurchasePresenter = new NewPurchasePresenter(this);
        // Routes the dialog's confirm to the presenter call for the current channel. In this
        // fragment only channel 3 opens the confirm dialog, so that path calls doPayByCoin.
        listener = new PurchaseConfirmDialogFragment.PurchaseDialogListener() {
            @Override
            public void onConfirm() {//确认支付
                switch (cur_pay_type) {
                    case 1:
                        newPurchasePresenter.doPayByAlipay();
                        break;
                    case 2:
                        newPurchasePresenter.doPayByWechat();
                        break;
                    case 3:
                        newPurchasePresenter.doPayByCoin();
                        break;
                }
            }

            @Override
            public void onCancel() {//取消
            }
        };

        paylistener = new WeChatPayListener() {
            @Override
            public void onClosed() {
                finishActivity();
            }
        };
        // The listener is registered statically. When the payment flow reports closed, the hosting
        // activity finishes.
        WeChatPayManager.setWeChatPayListener(paylistener);


        successDialogListener = new PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener() {
            @Override
            public void onSuccessConfirm() {
                finishActivity();
            }
        };

    }

    /**
     * Swaps PurchaseBindPhoneFragment into the host activity through redirectFragment.
     */
    private void showBindPhoneFragment() {
        PurchaseBindPhoneFragment purchaseBindPhoneFragment = PurchaseBindPhoneFragment.getFragmentByName(baseActivity, PurchaseBindPhoneFragment.class);
        redirectFragment(purchaseBindPhoneFragment);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and views are looked up by resource name at runtime. Each name must match a
        // packaged resource, or findViewById returns null and the later calls on these views fail.
        View view = inflater.inflate(getLayoutByName("fragment_pay_info_guaimao"), null, false);
        productName_TV = view.findViewById(getIdByName("tv_pay_info_product_name_guaimao"));
        price_TV = view.findViewById(getIdByName("tv_pay_info_product_price_guaimao"));
        coupon_TV = view.findViewById(getIdByName("tv_pay_info_save_cost_guaimao"));
        saveCost_LL = view.findViewById(getIdByName("ll_pay_info_save_cost_guaimao"));
        alipay_PIV = view.findViewById(getIdByName("piv_pay_info_channel_item_alipay_guaimao"));
        wechat_PIV = view.findViewById(getIdByName("piv_pay_info_channel_item_wechat_guaimao"));
        coin_PIV = view.findViewById(getIdByName("piv_pay_info_channel_item_coin_guaimao"));
        close_RL = view.findViewById(getIdByName("rl_close_gm"));

        // The product name text colour changes only when the plugin flag isWsyRed is on.
        if (PluginDataUtils.getInstance().isWsyRed()) {
            productName_TV.setTextColor(0xFFFF5757);
        }

        // Runs before any coupon has loaded, so the coin item first shows the full price.
        refreshCoinsTips();

        alipay_PIV.setOnClickListener(this);
        wechat_PIV.setOnClickListener(this);
        coin_PIV.setOnClickListener(this);
        saveCost_LL.setOnClickListener(this);
        close_RL.setOnClickListener(this);

        // The coin channel is hidden when isWsy is set. Alipay and wechat stay available.
        if (PluginDataUtils.getInstance().isWsy()) {
            coin_PIV.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the undiscounted price. The coupon deduction is applied once
        // onLoadCouponListResult arrives.
        if (purchase != null) {
            productName_TV.setText(TextUtils.isEmpty(purchase.getProductName()) ? "" : purchase.getProductName());
            price_TV.setText(String.valueOf(purchase.getCoins()));
        }

        // Results come back through onLoadUserInfoSuccess and onLoadCouponListResult, and each
        // refreshes the coin item.
        newPurchasePresenter.doLoadUserInfo();
        newPurchasePresenter.doLoadCouponList();
    }

    @Override
    public void onResume() {
        super.onResume();
        PluginDataUtils.getInstance().payPageView();
    }

    /**
     * The coupon list is replaced only when items is non-null. With coins 30 and a default coupon
     * deducting 5, the price label becomes 25 and both defaultCoupon and hasSelectCoupon point at
     * that coupon.
     */
    @Override
    public void onLoadCouponListResult(List<CouponItemEntity> items, CouponItemEntity defaultSelectedCouponItem) {
        if (items != null) {
            matchConditionCoupons.clear();
            matchConditionCoupons.addAll(items);
        }

        if (defaultSelectedCouponItem != null) {
            this.defaultCoupon = defaultSelectedCouponItem;
            this.hasSelectCoupon = defaultSelectedCouponItem;
            // The savings row shows only when at least one matching coupon exists.
            this.saveCost_LL.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
            this.coupon_TV.setText(String.format("已优惠%s元", String.valueOf(this.defaultCoupon.deduct_amount)));
            this.price_TV.setText(String.valueOf(purchase.getCoins() - this.defaultCoupon.deduct_amount));
        }
        // Recomputes the coin item with the possibly reduced price from calculatePrice.
        refreshCoinsTips();
    }

    @Override
    public void onClick(View v) {
        // Each channel tap records selectType first, so the channel can be retried after ID
        // binding.
        if (v.getId() == alipay_PIV.getId()) {
            selectType = 1;
            checkIdCard(1);
        } else if (v.getId() == wechat_PIV.getId()) {
            selectType = 2;
            checkIdCard(2);
        } else if (v.getId() == coin_PIV.getId()) {
            selectType = 3;
            checkIdCard(3);
        } else if (v.getId() == saveCost_LL.getId()) {
            // Hides any loading indicator before leaving for the coupon list.
            dismissLoading();
            goToCouponSelectFragment();
        } else if (v.getId() == close_RL.getId()) {
            // Reports the cancel to the game's purchase callback before closing the activity.
            CallbackManager.getPurchaseCallback().onCancel("支付已取消");
            finishActivity();
        }
    }

    /**
     * When no ID binding is needed, payment starts at once. Otherwise EnableRealname "1" opens
     * binding, "0" pays anyway, and null or any other value does nothing.
     */
    private void checkIdCard(int type) {
        if (!UserModel.getInstance().isNeedBindIdCardInfo()) {
            goToPay(type);
        } else if (ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname() != null &&
                ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname().equals("1")) {
            goToBindIdCardInfo();
        } else if (ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname() != null &&
                ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname().equals("0")) {
            goToPay(type);
        }
    }

    /**
     * Starts the binding screen as a separate activity. The bc_for_pay_info_bind_close broadcast
     * handled in onMessageReceive later retries goToPay with selectType.
     */
    private void goToBindIdCardInfo() {
        Intent intent = new Intent();
        intent.setClass(baseActivity, BindIdCardActivity.class);
        baseActivity.startActivity(intent);
    }

    /**
     * Repeats the realname check per channel. For channels 1 and 2, a method flag of "0" calls the
     * Ipaynow variant, "1" calls the direct variant, and any other value starts nothing.
     */
    private void goToPay(int type) {
        dismissLoading();
        switch (type) {
            case 1:
                cur_pay_type = 1;
                // Only shows a toast when purchase is null. The branch below still runs.
                checkPurchaseParams();
                if (ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname() != null &&
                        ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname().equals("1")) {
                    if (!UserModel.getInstance().isNeedBindIdCardInfo()) {
                        if (PurchaseManager.getInstance().getAliPayMethod().equals("0")) {
                            newPurchasePresenter.doPayByIpaynowAlipay();
                        } else if (PurchaseManager.getInstance().getAliPayMethod().equals("1")) {
                            newPurchasePresenter.doPayByAlipay();
                        }
                    } else {
                        goToBindIdCardInfo();
                    }
                } else {
                    if (PurchaseManager.getInstance().getAliPayMethod().equals("0")) {
                        newPurchasePresenter.doPayByIpaynowAlipay();
                    } else if (PurchaseManager.getInstance().getAliPayMethod().equals("1")) {
                        newPurchasePresenter.doPayByAlipay();
                    }
                }

                break;
            case 2:
                cur_pay_type = 2;
                checkPurchaseParams();

                if (ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname() != null &&
                        ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname().equals("1")) {
                    if (!UserModel.getInstance().isNeedBindIdCardInfo()) {
                        if (PurchaseManager.getInstance().getWechatPayMenthod().equals("0")) {
                            newPurchasePresenter.doPayByIpaynowWechat();
                        } else if (PurchaseManager.getInstance().getWechatPayMenthod().equals("1")) {
                            newPurchasePresenter.doPayByWechat();
                        }
                    } else {
                        goToBindIdCardInfo();
                    }
                } else {
                    if (PurchaseManager.getInstance().getWechatPayMenthod().equals("0")) {
                        newPurchasePresenter.doPayByIpaynowWechat();
                    } else if (PurchaseManager.getInstance().getWechatPayMenthod().equals("1")) {
                        newPurchasePresenter.doPayByWechat();
                    }

                }

                break;
            case 3:
                cur_pay_type = 3;
                checkPurchaseParams();
                calculatePrice();
                ULogUtil.d(TAG, "isNeedBindIdCardInfo --- > " + UserModel.getInstance().isNeedBindIdCardInfo());
                if (ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname() != null &&
                        ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname().equals("1")) {
                    if (!UserModel.getInstance().isNeedBindIdCardInfo()) {
                        // The balance is a string parsed as a double. With coins 30 and a 5
                        // deduction the price is 25: a balance of "20" opens the no-balance
                        // dialog, and "25" opens the confirm dialog because the price is not
                        // greater.
                        if (calculatePrice() > Double.parseDouble(UserModel.getInstance().getCoin())) {
                            showNoBalanceDialog();
                        } else {
                            showConfirmDialog();
                        }
                    } else {
                        goToBindIdCardInfo();
                    }
                } else {
                    if (calculatePrice() > Double.parseDouble(UserModel.getInstance().getCoin())) {
                        showNoBalanceDialog();
                    } else {
                        showConfirmDialog();
                    }
                }

                break;
        }
    }


    //最终金额 = 售价 - 代金券优惠金额
    private double calculatePrice() {
        // With coins 30 and no coupon this returns 30. A placeholder coupon deducting 0 also gives
        // 30, and a null purchase gives 0.
        double price = 0;
        if (purchase != null) {
            price = purchase.getCoins() - (defaultCoupon == null ? 0 : defaultCoupon.deduct_amount);
        }
        return price;
    }

    /**
     * Hands the coupon page the current coupon and the matching list. The choice comes back
     * through the bc_for_purchase_update_coupon broadcast.
     */
    private void goToCouponSelectFragment() {
        PurchaseCouponListFragment purchaseCouponListFragment = new PurchaseCouponListFragment();
        Bundle bundle = new Bundle();
        // The list is stored as Serializable. The field is created as an ArrayList, so the cast
        // holds.
        bundle.putSerializable("data_for_select_coupon_cur_selected_coupon", defaultCoupon);
        bundle.putSerializable("data_for_select_coupon_match_coupons", (Serializable) matchConditionCoupons);
        purchaseCouponListFragment.setArguments(bundle);
        redirectFragment(purchaseCouponListFragment);
    }

    @Override
    public Purchase getPurchase() {
        return purchase;
    }

    @Override
    public double getCoins() {
        // Returns the undiscounted price. The coupon deduction is reflected only by
        // calculatePrice.
        return purchase.getCoins();
    }

    private void showConfirmDialog() {
        // Only the coin channel shows this confirm dialog. The other channels start payment
        // directly in goToPay.
        if (cur_pay_type == 3) {
            PurchaseConfirmDialogFragment dialog = new PurchaseConfirmDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data_for_purchase_entity", purchase);
            switch (cur_pay_type) {
                case 1:
                case 2:
                    bundle.putInt("data_for_purchase_confirm_type", 1);
                    break;
                default:
                    bundle.putInt("data_for_purchase_confirm_type", 2);
            }
            bundle.putInt("data_for_purchase_confirm_type", 1);
            // The deduction is added only when a coupon is set, so the dialog gets no deduction
            // key while defaultCoupon is null.
            if (defaultCoupon != null) {
                bundle.putDouble("data_for_purchase_confirm_decut_amount", defaultCoupon.deduct_amount);
            }
            dialog.setArguments(bundle);
            dialog.setListener(listener);
            dialog.show(getActivity().getFragmentManager(), "purchaseConfirm");
        }
    }

    /**
     * Channels 1 and 2 get success type 1. The coin channel and the unset value -1 get type 2, and
     * the balance from onPaySuccess is shown as passed.
     */
    private void showSuccessDialog(String balance) {
        PurchaseSuccessDialogFragment dialog = new PurchaseSuccessDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_for_purchase_entity", purchase);
        switch (cur_pay_type) {
            case 1:
            case 2:
                bundle.putInt("data_for_purchase_success_type", 1);
                break;
            default:
                bundle.putInt("data_for_purchase_success_type", 2);
        }
        bundle.putString("data_for_purchase_success_balance", balance);
        dialog.setArguments(bundle);
        dialog.setListener(successDialogListener);
        dialog.show(baseActivity.getFragmentManager(), "purchaseSuccess");
    }

    @Override
    public void onPaySuccess(String coinpayAfterCharge, final String balance) {
        ULogUtil.d(TAG, "[onPaySuccess....]");
        super.onPaySuccess(coinpayAfterCharge, balance);

        // The success dialog opens 800 ms after success, posted on a Handler tied to the calling
        // thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSuccessDialog(balance);
            }
        }, 800);

        // Analytics records the full coins value, not the coupon-reduced price.
        PluginDataUtils.getInstance().paySucc(getPayType(), (float) purchase.getCoins(), purchase.getProductName());
    }

    /**
     * Maps the channel to an analytics name, and falls back to "alipay" while cur_pay_type is
     * still -1.
     */
    private String getPayType() {
        String payType = "alipay";
        switch (cur_pay_type) {
            case 1:
                payType = "alipay";
                break;
            case 2:
                payType = "wechatpay";
                break;
            case 3:
                payType = "coinpay";
                break;
        }
        return payType;
    }

    @Override
    public void onPayFailed() {
        super.onPayFailed();
        ULogUtil.d(TAG, "[onPayFailed]...");
        // Failure analytics uses the same channel name and full price as success.
        PluginDataUtils.getInstance().payFailed(getPayType(), (float) purchase.getCoins(), purchase.getProductName());
    }

    @Override
    public void onPayCancle() {
        super.onPayCancle();
        ULogUtil.d(TAG, "[onPayCancle....]");
    }

    /**
     * Sends "0" when no coupon is applied, and the cleared-coupon placeholder also carries "0".
     */
    @Override
    public String getCouponId() {
        String couponId = "0";
        if (defaultCoupon != null) {
            couponId = defaultCoupon.pay_coupon_id;
        }
        return couponId;
    }

    @Override
    public String[] listReceiveActions() {
        // Lists the broadcast actions routed to onMessageReceive, the first for coupon changes and
        // the second for the binding screen closing.
        return new String[]{"bc_for_purchase_update_coupon", "bc_for_pay_info_bind_close"};
    }

    @Override
    protected void onMessageReceive(String event, Intent bundle) {
        super.onMessageReceive(event, bundle);
        if ("bc_for_purchase_update_coupon".equals(event)) {
            // A null entity means the selection was cleared. With coins 30 and a chosen coupon
            // deducting 10, the price label becomes 20 and defaultCoupon becomes that coupon.
            hasSelectCoupon = (CouponItemEntity) bundle.getSerializableExtra("data_for_purchase_coupon_entity");
            saveCost_LL.setVisibility(matchConditionCoupons.size() > 0 ? View.VISIBLE : View.GONE);
            coupon_TV.setText(String.format("已优惠%s元", String.valueOf(hasSelectCoupon != null ? hasSelectCoupon.deduct_amount : 0)));
            price_TV.setText(String.valueOf(purchase.getCoins() - (hasSelectCoupon == null ? 0 : hasSelectCoupon.deduct_amount)));
            if (hasSelectCoupon == null) {
                // A placeholder with id "0" and deduct 0 replaces null, so calculatePrice keeps
                // the full price and getCouponId sends "0".
                defaultCoupon = new CouponItemEntity();
                defaultCoupon.pay_coupon_id = "0";
                defaultCoupon.deduct_amount = 0;
            } else {
                defaultCoupon = hasSelectCoupon;
            }

            refreshCoinsTips();

        } else if ("bc_for_pay_info_bind_close".equals(event)) {
            // After binding closes, payment is retried 300 ms later with the last tapped channel,
            // which passes through goToPay's realname check again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToPay(selectType);
                }
            }, 300);

        }

    }

    private void refreshCoinsTips() {
        // The coin item receives the coupon-reduced price, not the list price.
        coin_PIV.setData(calculatePrice());
    }

    /**
     * 余额不足提示框
     */

    private void showNoBalanceDialog() {
        // The tips dialog's buttons call back into this fragment's onConfirm and onCancel.
        QuickLoginTipsDialogFragment quickTipsFragment = new QuickLoginTipsDialogFragment();
        quickTipsFragment.setListener(this);
        quickTipsFragment.show(baseActivity.getFragmentManager(), "quick_tips");


    }

    @Override
    public void onConfirm() {
        //余额不足，打开充值页面
        GlobalUtil.openUrl(baseActivity, Config.getPaybill() + UserModel.getInstance().getSid());
    }

    @Override
    public void onCancel() {
        ULogUtil.d(TAG, "[onCancel] ....");
    }

    @Override
    public void onLoadUserInfoSuccess() {
        super.onLoadUserInfoSuccess();
        // Refreshes the coin item once user info, including the coin balance, has loaded.
        refreshCoinsTips();
    }

    /**
     * Only warns the user. It does not stop the payment path that called it.
     */
    private void checkPurchaseParams() {
        if (getPurchase() == null) {
            GlobalUtil.shortToast("支付信息不合法~");
        }
    }


}
