// Stand-in for the Alipay client (billing): answers unpaid ("6001") unless a test sets nextResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The resultStatus of the next payV2 (null: "6001", unpaid); cleared after use. */
    public static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Called on a background thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Ignores orderInfo and shows no payment page, unlike Alipay.
        Log.i("Alipay", "payV2 " + orderInfo);
        String status = nextResultStatus != null ? nextResultStatus : "6001";
        nextResultStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "paid" : "unpaid");
        return result;
    }
}
