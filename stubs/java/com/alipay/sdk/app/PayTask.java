// A stand-in for the Alipay SDK (a billing service that can't run here): the checkout is never
// completed, so every payment answers unpaid (resultStatus 6001, the user left the checkout).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Runs the checkout for the signed order string; blocks until it ends. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "payment not completed");
        return result;
    }
}
