/*
 * Lazy singleton that runs Alipay's PayTask.payV2 on a new thread, because the call blocks until
 * the payment ends. It then posts the result map to the given handler as an SDK_PAY_FLAG message,
 * where PayResult can read it.
 */
package com.game.sdk.reconstract.pay;

import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.manager.PurchaseManager;

import java.util.Map;

/**
 * Pays an Alipay order with the Alipay client and hands the result map to the handler.
 */
public class AliPayNative {
    private static AliPayNative instance;

    public static AliPayNative getInstance() {
        if (instance == null) {
            instance = new AliPayNative();
        }
        return instance;
    }

    public void doPay(final String orderInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // true asks PayTask to show its loading view; the context is the game's activity
                // taken from Platform.
                Map<String, String> result = new PayTask(Platform.getInstance().getContext()).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = PurchaseManager.SDK_PAY_FLAG;
                msg.obj = result;
                // The Handler runs the message on its own looper's thread, so the caller reads the
                // result there and not on this worker.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
