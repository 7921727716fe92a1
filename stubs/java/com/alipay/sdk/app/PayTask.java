/*
 * Stand-in for Alipay's PayTask: Alipay is a billing service, which is not rebuilt, and this plain
 * stand-in stands for it. payV2 answers every order unpaid (resultStatus 6001, the payer left the
 * cashier); only a test's own call to answerWith may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "6001";
    private static String sResultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Sets the resultStatus that payV2 answers from now on; for tests only. */
    public static void answerWith(String resultStatus) {
        sResultStatus = resultStatus;
    }

    /**
     * Returns at once and shows no cashier, while Alipay's payV2 blocks as long as its pay page
     * runs.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("result", UNPAID.equals(sResultStatus) ? "" : orderInfo);
        return result;
    }
}
