// Stand-in for the Alipay payment SDK's pay task (not served by Maven Central). Payments answer unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * payV2 answers {"resultStatus", "result", "memo"}: "6001" (the payer did not pay) unless a test
 * has set the next payment paid, which answers "9000" once.
 */
public class PayTask {
    private static volatile boolean nextPaid;
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 answers paid. */
    public static void setNextPaymentPaidForTest(boolean paid) {
        nextPaid = paid;
    }

    /** For tests only: the order info the last payV2 was handed (the order the payer would pay). */
    public static String lastOrderInfoForTest() {
        return lastOrderInfo;
    }

    /**
     * Returns at once, whereas Alipay's payV2 blocks its calling thread until the payer leaves the
     * pay page.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        boolean paid = nextPaid;
        nextPaid = false;
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "payment not completed");
        return result;
    }
}
