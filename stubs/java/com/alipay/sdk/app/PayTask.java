// Stand-in for the Alipay client SDK (com.alipay.sdk.app.PayTask), a billing service that is not
// rebuilt here. No payment is ever made: payV2 always answers unpaid (resultStatus "6001").
// Only a test may change the answer, through setResultForTest; the app never calls it.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String TAG = "PayTask";
    private static final String STATUS_UNPAID = "6001";

    /** The resultStatus payV2 answers; null means unpaid. Set by tests only. */
    private static volatile String testResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: the resultStatus the next payV2 calls answer (e.g. "9000"), until called
     * again; null goes back to unpaid.
     */
    public static void setResultForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * Answers the payment of orderInfo with the keys resultStatus, result and memo. Without a
     * payment service the answer is unpaid: resultStatus "6001", memo "支付未完成", result "".
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = testResultStatus != null ? testResultStatus : STATUS_UNPAID;
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", status);
        answer.put("result", "");
        answer.put("memo", "9000".equals(status) ? "" : "支付未完成");
        Log.i(TAG, "no payment service; answer to " + activity + ": resultStatus " + status);
        return answer;
    }

    public String getVersion() {
        return "15.0.0-stand-in";
    }
}
