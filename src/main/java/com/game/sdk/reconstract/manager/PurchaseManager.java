/*
 * Creates payment orders on the game backend and starts the matching channel: the native Alipay
 * SDK, a WeChat H5 page, or an ipaynow plugin for Alipay or WeChat. It can also charge platform
 * coins or promotion points directly on the server. One lazily created instance holds the payment
 * in progress (purchase, thirdPayCallback, orderId, orderSn, payType), and the asynchronous HTTP
 * and SDK callbacks read these fields. A start method must therefore set them before its create
 * request runs. Results come back through mHandler for native Alipay, onIpaynowTransResult for
 * ipaynow and the HTTP callbacks for coin or point payments. Each path then reports to the global
 * purchase callback in CallbackManager.
 */
package com.game.sdk.reconstract.manager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.WeChatPayManager;
import com.game.sdk.reconstract.model.AliOrderEntity;
import com.game.sdk.reconstract.model.BindPhoneInfoEntity;
import com.game.sdk.reconstract.model.CoinPayResultEntity;
import com.game.sdk.reconstract.model.OrderParamsEntity;
import com.game.sdk.reconstract.model.OrderResultEntity;
import com.game.sdk.reconstract.model.PaymentMethodEntity;
import com.game.sdk.reconstract.model.PromotePointPayResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.WeChatOrderResultEntity;
import com.game.sdk.reconstract.pay.AliPayNative;
import com.game.sdk.reconstract.pay.PayResult;
import com.game.sdk.reconstract.pay.WeChatPayWeb;
import com.game.sdk.reconstract.presenter.PurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 用于调用支付宝、微信支付功能，并通知支付结果。
 */
public class PurchaseManager implements ReceivePayResult {

    /**
     * Built by the ipaynow order callback as a "key=value&key=value" string and replaced on every
     * new ipaynow order; GetMessage reads it, so it must already be built when that task runs.
     */
    private StringBuilder requestMessage;

    public String getWeChatUrl() {
        return WeChatUrl;
    }

    public void setWeChatUrl(String weChatUrl) {
        WeChatUrl = weChatUrl;
    }

    private String WeChatUrl;

    public String getAliPayMethod() {
        return AliPayMethod;
    }

    public void setAliPayMethod(String aliPayMethod) {
        AliPayMethod = aliPayMethod;
    }

    private String AliPayMethod;

    public String getWechatPayMenthod() {
        return WechatPayMenthod;
    }

    public void setWechatPayMenthod(String wechatPayMenthod) {
        WechatPayMenthod = wechatPayMenthod;
    }

    private String WechatPayMenthod;

    private static final String TAG = PurchaseManager.class.getName();
    /**
     * mHandler acts only on messages whose what equals this value; it ignores any other message.
     */
    public static final int SDK_PAY_FLAG = 1;

    //三种支付方式共用的一些属性
    private String orderInfo;//支付宝的Orderinfo
    /**
     * Overwritten by every successful create or pay response and read when success is reported, so
     * a newer order replaces it before an older order's result arrives.
     */
    private String orderId;//需要关心,这个orderId是用户通知成功回调的参数
    private Purchase purchase;
    /**
     * Set to "official_alipay" or "official_weixin" by the matching start method and reset to ""
     * once that order is created; the ipaynow and coin paths leave it unchanged.
     */
    private String payType;//支付类型

    /**
     * Holds the order_sn of the latest native Alipay or WeChat order; the ipaynow path keeps its
     * order_sn in a local variable and leaves this field as it was.
     */
    private String orderSn;//统计充值金额的订单号

    /**
     * Set by the start methods. The create methods call payFailed on it in onFail with no null
     * check, so it must be set before any create request can fail.
     */
    private ThirdPayCallback thirdPayCallback;

    // 第三方支付接口回调，
    public interface ThirdPayCallback {
        // 支付成功的回调
        void paySuccess(String orderId, Purchase purchase);

        // 支付失败的回调
        void payFailed(String message);

        void payCancel(String message);
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the singleton, so the first getInstance call must run on a thread that has one, such as the
     * main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj is expected to be a Map of Alipay result fields, which PayResult parses
                // into the result text and status.
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                // Only the status decides the branch; resultInfo is used only as the failure
                // message.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Both branches close the WeChat pay listener first, if one is registered,
                    // before reporting.
                    if (WeChatPayManager.getWeChatPayListener() != null) {
                        WeChatPayManager.getWeChatPayListener().onClosed();
                    }
                    // Reports the orderId saved by createAliOrder and the purchase saved by
                    // startAlipay to the global callback. The caller's thirdPayCallback is not
                    // called on this path.
                    paySuccessAndNotify();
                    ULogUtil.d(TAG, "支付成功");
                    // purchase must be non-null here, which startAlipay guarantees before any
                    // result can arrive.
                    PluginDataUtils.getInstance().paySucc("alipay", purchase.getCoins(), purchase.getProductName());
                } else {
                    if (WeChatPayManager.getWeChatPayListener() != null) {
                        WeChatPayManager.getWeChatPayListener().onClosed();
                    }
                    // Any status other than "9000", cancellation included, ends here with
                    // resultInfo as the error text.
                    payFailAndNotify(resultInfo);
                    ULogUtil.d(TAG, "支付失败");
                }
            }
        }
    };

    private static PurchaseManager instance;

    /**
     * The first call creates the instance and, with it, mHandler. Later calls return the same
     * object, so every payment shares one set of state fields.
     */
    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /**
     * 获取支付渠道信息
     */
    public static void getPayMethod(final HttpRequestCallback callback) {
        // The token is read with no isLogin check, so UserModel must already hold a user when this
        // is called.
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.payment_method");
        params.put("promote", Config.getPromote());
        params.put("game_id", Config.getGameId());
        params.put("token", UserModel.getInstance().getUser().getToken());

        // The parsed PaymentMethodEntity or the error text is passed unchanged to the caller's
        // callback, after the base callback runs.
        HttpProxy.post(params, PaymentMethodEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                callback.onFail(error);
            }
        });
    }

    private PurchaseManager() {
    }

    /**
     * Callback and purchase are stored before the request, because the response and the Alipay
     * result are handled later on other paths that read them.
     */
    public void startAlipay(Purchase purchase, String coupon, ThirdPayCallback payCallback) {
        this.thirdPayCallback = payCallback;
        this.purchase = purchase;
        // getInstance() is this same object whenever the instance was obtained through
        // getInstance, since the constructor is private.
        getInstance().payType = "official_alipay";
        createAliOrder(purchase, coupon);
    }

    /**
     * Channel code "12" makes createIpaynowOrder request an Alipay payment through ipaynow;
     * getPayType maps it to "alipay" for reporting.
     */
    public void startIpaynowAlipay(Purchase purchase, String coupon, ThirdPayCallback payCallback) {
        this.thirdPayCallback = payCallback;
        this.purchase = purchase;
        createIpaynowOrder(purchase, coupon, "12");//支付宝
    }

    public void startWeChatPay(Purchase purchase, String coupon, ThirdPayCallback payCallback) {
        this.thirdPayCallback = payCallback;
        this.purchase = purchase;
        getInstance().payType = "official_weixin";
        createWechatOrder(purchase, coupon);
    }

    /**
     * Channel code "13" selects WeChat through ipaynow and maps to "weixinpay" for reporting.
     */
    public void startIpaynowWeChatPay(Purchase purchase, String coupon, ThirdPayCallback payCallback) {
        this.thirdPayCallback = payCallback;
        this.purchase = purchase;
        createIpaynowOrder(purchase, coupon, "13");//微信支付
    }

    /**
     * 购买商品，得到一个支付宝的订单信息
     *
     * @param p 要购买的商品信息
     */

    public void createAliOrder(final Purchase p, String coupon) {
        // These request fields are the same as in createIpaynowOrder and createWechatOrder; they
        // differ in the payment selector and a few extras.
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.create");
        // A logged-out user sends an empty token rather than leaving the key out.
        if (UserModel.getInstance().isLogin()) {
            params.put("token", UserModel.getInstance().getUser().getToken());
        } else {
            params.put("token", "");
        }
        //充值所需参数
        params.put("coins", String.valueOf(p.getCoins()));
        params.put("game_id", Config.getGameId());
        params.put("server_id", p.getServerid());
        params.put("roleid", p.getRoleid());
        params.put("item_name", p.getProductName());
        params.put("developerinfo", p.getDeveloperInfo());   // 开发者透传信息
        // A null or empty coupon becomes "0"; for example, passing "" sends pay_coupon_id=0, while
        // "57" is sent unchanged.
        params.put("pay_coupon_id", TextUtils.isEmpty(coupon) ? "0" : coupon);

        //支付类型
        params.put("payment_code", "official_alipay");
        //数据监测参数
        if (Tracking.getDeviceId() != null && !"unknown".equals(Tracking.getDeviceId())) {
            // The tracking device ID is sent only when it is known, meaning neither null nor the
            // literal "unknown".
            params.put("rydeviceid", Tracking.getDeviceId());
        }
        params.put("imei", GlobalUtil.getIMEI(Platform.getInstance().getContext()));
        // Device identifiers are read from the Platform context, so Platform must have a context
        // before any order is created.
        params.put("androidid", Settings.Secure.getString(Platform.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("mac", GlobalUtil.getMacFromHardware());
        params.put("devicetype", Build.BRAND);

        GlobalUtil.testParams(params);

        HttpProxy.post(params, AliOrderEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "onSuccess");
                super.onSuccess(data);
                AliOrderEntity orderResult = (AliOrderEntity) data;
                // channel_order_info is the signed order string the Alipay SDK needs. orderId and
                // orderSn are stored so success can be reported and tracked.
                orderInfo = orderResult.channel_order_info;
                orderId = orderResult.order_id;
                orderSn = orderResult.order_sn;
                getInstance().payType = "";
                // The Alipay SDK gets mHandler, whose handleMessage later receives the result
                // message and turns it into success or failure.
                AliPayNative.getInstance().doPay(orderInfo, mHandler);
                PluginDataUtils.getInstance().createOrder("alipay", p.getCoins(), p.getProductName());
                //统计充值金额
                Tracking.setOrder(orderSn, "CNY", (float) p.getCoins());
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                ULogUtil.d(TAG, "onFail" + error);
                GlobalUtil.shortToast(error);
                // A failed order request shows the server error as a toast and passes the same
                // text to the caller's callback.
                thirdPayCallback.payFailed(error);
            }
        });
    }

    public void createIpaynowOrder(final Purchase p, String coupon, String payChannelType) {
        // Sends the same order fields as createAliOrder, but names the channel with payChannelType
        // instead of payment_code and adds ipaynow_version.
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.create");
        params.put("ipaynow_version", "1.0.3");
        if (UserModel.getInstance().isLogin()) {
            params.put("token", UserModel.getInstance().getUser().getToken());
        } else {
            params.put("token", "");
        }
        //充值所需参数
        params.put("coins", String.valueOf(p.getCoins()));
        params.put("game_id", Config.getGameId());
        params.put("server_id", p.getServerid());
        params.put("roleid", p.getRoleid());
        params.put("item_name", p.getProductName());
        params.put("developerinfo", p.getDeveloperInfo());   // 开发者透传信息
        params.put("pay_coupon_id", TextUtils.isEmpty(coupon) ? "0" : coupon);

        //支付类型
        params.put("payChannelType", payChannelType);

        //数据监测参数
        if (Tracking.getDeviceId() != null && !"unknown".equals(Tracking.getDeviceId())) {
            params.put("rydeviceid", Tracking.getDeviceId());
        }
        params.put("imei", GlobalUtil.getIMEI(Platform.getInstance().getContext()));
        params.put("androidid", Settings.Secure.getString(Platform.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("mac", GlobalUtil.getMacFromHardware());
        params.put("devicetype", Build.BRAND);

        GlobalUtil.testParams(params);

        HttpProxy.post(params, OrderResultEntity.class, new HttpRequestCallback() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                OrderResultEntity orderResult = (OrderResultEntity) data;
                // channel_order_info.params carries the merchant fields and signature that the
                // ipaynow plugin expects.
                OrderParamsEntity paramsGson = orderResult.channel_order_info.params;

                // The fields are joined in this fixed order, and values are appended as given with
                // no URL encoding. For example, appId=A and mhtOrderNo=B give
                // "appId=A&mhtOrderNo=B&..."; only the last pair, mhtSignType, has no trailing
                // "&".
                requestMessage = new StringBuilder();
                requestMessage.append("appId=").append(paramsGson.appId).append("&");
                requestMessage.append("mhtOrderNo=").append(paramsGson.mhtOrderNo).append("&");
                requestMessage.append("mhtOrderName=").append(paramsGson.mhtOrderName).append("&");
                requestMessage.append("mhtOrderType=").append(paramsGson.mhtOrderType).append("&");
                requestMessage.append("mhtCurrencyType=").append(paramsGson.mhtCurrencyType).append("&");
                requestMessage.append("mhtOrderAmt=").append(String.valueOf(paramsGson.mhtOrderAmt)).append("&");
                requestMessage.append("mhtOrderDetail=").append(paramsGson.mhtOrderDetail).append("&");
                requestMessage.append("funcode=").append(paramsGson.funcode).append("&");
                requestMessage.append("deviceType=").append(paramsGson.deviceType).append("&");
                requestMessage.append("version=").append(paramsGson.version).append("&");
                requestMessage.append("mhtOrderStartTime=").append(paramsGson.mhtOrderStartTime).append("&");
                requestMessage.append("notifyUrl=").append(paramsGson.notifyUrl).append("&");
                requestMessage.append("mhtCharset=").append(paramsGson.mhtCharset).append("&");
                requestMessage.append("payChannelType=").append(paramsGson.payChannelType).append("&");
                requestMessage.append("mhtSignature=").append(paramsGson.mhtSignature).append("&");
                requestMessage.append("mhtSignType=").append(paramsGson.mhtSignType);

                // orderId is kept so onIpaynowTransResult can report it. The order number is used
                // only for tracking below.
                orderId = orderResult.order_id;
                String order_sn = orderResult.order_sn;

                // Registering this instance as the receiver makes the plugin deliver its result to
                // onIpaynowTransResult.
                PurchasePresenter.mIpaynowPlugin.setCallResultReceiver(PurchaseManager.this).pay(requestMessage.toString());//调起支付
                //上报数据统计sdk初始化订单
                PluginDataUtils.getInstance().createOrder(getPayType(payChannelType), p.getCoins(), p.getProductName());
                //统计充值金额
                Tracking.setOrder(order_sn, "CNY", (float) p.getCoins());
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                GlobalUtil.shortToast(error);
                thirdPayCallback.payFailed(error);
            }
        });
    }

    public void createWechatOrder(final Purchase p, String coupon) {
        // Same order fields as createAliOrder, plus outputType; the reply carries a web payment
        // URL instead of an SDK order string.
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.create");
        if (UserModel.getInstance().isLogin()) {
            params.put("token", UserModel.getInstance().getUser().getToken());
        } else {
            params.put("token", "");
        }
        //充值所需参数
        params.put("coins", String.valueOf(p.getCoins()));
        params.put("game_id", Config.getGameId());
        params.put("server_id", p.getServerid());
        params.put("roleid", p.getRoleid());
        params.put("item_name", p.getProductName());
        params.put("developerinfo", p.getDeveloperInfo());   // 开发者透传信息
        params.put("pay_coupon_id", TextUtils.isEmpty(coupon) ? "0" : coupon);

        //支付类型
        params.put("payment_code", "official_weixin");
        //数据监测参数
        if (Tracking.getDeviceId() != null && !"unknown".equals(Tracking.getDeviceId())) {
            params.put("rydeviceid", Tracking.getDeviceId());
        }
        params.put("outputType", "5");
        params.put("imei", GlobalUtil.getIMEI(Platform.getInstance().getContext()));
        params.put("androidid", Settings.Secure.getString(Platform.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("mac", GlobalUtil.getMacFromHardware());
        params.put("devicetype", Build.BRAND);

        GlobalUtil.testParams(params);

        HttpProxy.post(params, WeChatOrderResultEntity.class, new HttpRequestCallback() {

            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "onSuccess");
                super.onSuccess(data);
                WeChatOrderResultEntity orderResult = (WeChatOrderResultEntity) data;
                orderId = orderResult.order_id;
                orderSn = orderResult.order_sn;
                WeChatOrderResultEntity.WeChatBean entity_data = orderResult.channel_order_info;
                // mweb_url is the page WeChatPayWeb opens to complete payment; it is logged with
                // orderSn for diagnosis.
                String url = entity_data.getMweb_url();
                ULogUtil.d(TAG, "url=" + url);
                ULogUtil.d(TAG, "orderSn=" + orderSn);
                ULogUtil.d(TAG, "payType=" + getInstance().payType);
                // payType is logged before it is reset, so the log shows the value set by
                // startWeChatPay.
                getInstance().payType = "";
                WeChatPayWeb.getInstance().doPay(url);
                PluginDataUtils.getInstance().createOrder("weixinpay", p.getCoins(), p.getProductName());
                //统计充值金额
                Tracking.setOrder(orderSn, "CNY", (float) p.getCoins());
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                ULogUtil.d(TAG, "onFail" + error);
                GlobalUtil.shortToast(error);
                thirdPayCallback.payFailed(error);
            }
        });
    }

    private String getPayType(String payChannelType) {
        // Maps an ipaynow channel code to the name used for order reporting. Any unlisted code,
        // such as "14", also reports as "alipay".
        switch (payChannelType) {
            case "11":
                return "unionpay";
            case "12":
                return "alipay";
            case "13":
                return "weixinpay";
            default:
                return "alipay";
        }
    }

    /**
     * 推广积分支付接口
     */
    public void promotePointPay(final Purchase p, final HttpRequestCallback callback) {
        // The server pays from promotion points, so no payment channel, coupon or device fields
        // are sent. The server ID is sent under "serverid", not "server_id".
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.pay_by_promote_coins");
        if (UserModel.getInstance().isLogin()) {
            params.put("token", UserModel.getInstance().getUser().getToken());
        } else {
            params.put("token", "");
        }
        params.put("coins", String.valueOf(p.getCoins()));
        params.put("serverid", p.getServerid());
        params.put("roleid", p.getRoleid());
        params.put("item_name", p.getProductName());
        params.put("developerinfo", p.getDeveloperInfo());
        params.put("game_id", Config.getGameId());
        HttpProxy.post(params, PromotePointPayResultEntity.class, new HttpRequestCallback() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The caller is told first. orderId is then updated before the global notify, so
                // the global callback receives this order's ID. Null data keeps the previous
                // orderId, and an empty order_id becomes "".
                callback.onSuccess(data);
                if (data != null) {
                    PromotePointPayResultEntity resultJson = (PromotePointPayResultEntity) data;
                    orderId = TextUtils.isEmpty(resultJson.order_id) ? "" : resultJson.order_id;
                }
                paySuccessAndNotify();
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                callback.onFail(error);
                // A failure reaches both the caller's callback and the global purchase callback.
                payFailAndNotify(error);
            }
        });
    }

    /**
     * 购买商品，直接用平台币支付
     */
    public void coinPay(final Purchase p, String coupon, final HttpRequestCallback callback) {
        // A null purchase only shows a toast and returns, so neither the caller's callback nor the
        // global callback fires.
        if (p == null) {
            GlobalUtil.shortToast("支付信息非法~");
            return;
        }
        // getUser() is dereferenced here even for logging, so a user object must exist before
        // coinPay runs.
        ULogUtil.d(TAG, "[支付前的猫币  :]" + UserModel.getInstance().getUser().getCoins());
        ULogUtil.d(TAG, "[支付了多少猫币  :]" + p.getCoins());
        ULogUtil.d(TAG, "[支付前的purchase.getDeveloperInfo()  :]" + p.getDeveloperInfo());
        Map<String, String> params = new HashMap<>();

        params.put("action", "order.pay");
        if (UserModel.getInstance().isLogin()) {
            params.put("token", UserModel.getInstance().getUser().getToken());
        } else {
            params.put("token", "");
        }
        params.put("coins", String.valueOf(p.getCoins()));
        params.put("game_id", Config.getGameId());
        params.put("serverid", p.getServerid());
        params.put("roleid", p.getRoleid());
        params.put("item_name", p.getProductName());
        params.put("developerinfo", p.getDeveloperInfo());
        // A null or empty coupon is sent as "0", the same as in the order-creating methods.
        params.put("pay_coupon_id", TextUtils.isEmpty(coupon) ? "0" : coupon);

        HttpProxy.post(params, CoinPayResultEntity.class, new HttpRequestCallback() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                callback.onSuccess(data);
                if (data != null) {
                    CoinPayResultEntity resultJson = (CoinPayResultEntity) data;
                    // Same order as promotePointPay: caller first, then orderId from the response,
                    // then the global success notify.
                    orderId = TextUtils.isEmpty(resultJson.order_id) ? "" : resultJson.order_id;
                }
                ULogUtil.d(TAG, "[coinPay ... succ]");
                // Logs the coin balance returned by the server next to the in-memory balance,
                // which this method does not update.
                ULogUtil.d(TAG, "[支付成功后的猫币  (服务器返回):]" + (data == null ? null : ((CoinPayResultEntity) data).coins));
                ULogUtil.d(TAG, "[支付成功后的猫币  (内存中):]" + UserModel.getInstance().getUser().getCoins());
                paySuccessAndNotify();
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                callback.onFail(error);
                ULogUtil.d(TAG, "[支付失败后的猫币  :]" + UserModel.getInstance().getUser().getCoins());
                ULogUtil.d(TAG, "[coinPay ... onFail]");
                payFailAndNotify(error);
            }
        });
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String errorMsg = responseParams.respMsg;
        Log.i("PurchaseModel", "respCode : " + respCode);
        Log.i("PurchaseModel", "errorCode : " + errorCode);
        Log.i("PurchaseModel", "errorMsg : " + errorMsg);
        // Only respCode "00", in any letter case, counts as success; every other code, including
        // cancellation, takes the failure branch.
        if ("00".equalsIgnoreCase(respCode)) {// 支付成功
            // Both the caller's callback and the global callback are notified only when
            // thirdPayCallback is set; otherwise the result is just logged.
            if (thirdPayCallback != null) {
                thirdPayCallback.paySuccess(orderId, purchase);
                paySuccessAndNotify();
            }
        } else {// 支付失败或取消
            if (thirdPayCallback != null) {
                // The caller gets a combined message; for example, errorCode "E1" with respMsg
                // "fail" gives "errorCode:E1,errorMsg:fail". The global callback gets only
                // respMsg.
                thirdPayCallback.payFailed("errorCode:" + errorCode + "," + "errorMsg:" + errorMsg);
                payFailAndNotify(errorMsg);
            }
        }
    }

    /**
     * Reads requestMessage on a background thread and passes it to the ipaynow plugin in
     * onPostExecute on the UI thread. requestMessage must already be built, or toString throws.
     */
    public class GetMessage extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return requestMessage.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            PurchasePresenter.mIpaynowPlugin.setCallResultReceiver(PurchaseManager.this).pay(result);
        }
    }

    //回调监听通知

    private void paySuccessAndNotify() {
        // CallbackManager must already hold a purchase callback, since the result of
        // getPurchaseCallback is used without a null check.
        CallbackManager.getPurchaseCallback().onSuccess(orderId, purchase);
    }

    private void payFailAndNotify(String error) {
        CallbackManager.getPurchaseCallback().onFail(error);
    }

    /**
     * 获取绑定手机信息
     */
    public void getBindPhoneInfo(final HttpRequestCallback callback) {
        // Sends only the action and game ID, with no token, and passes the parsed
        // BindPhoneInfoEntity or the error text unchanged to the caller.
        Map<String, String> params = new HashMap<>();
        params.put("action", "user.bindinfo");
        params.put("game_id", Config.getGameId());
        HttpProxy.post(params, BindPhoneInfoEntity.class, new HttpRequestCallback() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                callback.onFail(error);
            }
        });
    }

}
