/* Stand-in for the Alipay SDK's PayTask: there is no wallet, so nothing is paid; payV2 answers "6001" (cancelled) unless a test set nextStatus (e.g. "9000") for the next call. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The resultStatus of the next payV2 only; then it is "6001" again. */
    public static String nextStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", nextStatus);
        result.put("memo", "");
        result.put("result", "");
        nextStatus = "6001";
        return result;
    }
}
