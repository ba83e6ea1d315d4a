// Stand-in for the Ipaynow payment plug-in (billing): every pay answers unpaid unless a test sets nextRespCode.
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    /** The respCode of the next pay (null: "02", unpaid); cleared after use. */
    public static String nextRespCode;
    private static final IpaynowPlugin instance = new IpaynowPlugin();
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String request) {
        Log.i("Ipaynow", "pay " + request);
        final ResponseParams params = new ResponseParams();
        params.respCode = nextRespCode != null ? nextRespCode : "02";
        params.errorCode = "";
        params.respMsg = "00".equals(params.respCode) ? "paid" : "unpaid";
        nextRespCode = null;
        final ReceivePayResult target = receiver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onIpaynowTransResult(params);
            }
        });
    }
}
