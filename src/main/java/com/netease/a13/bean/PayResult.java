/*
 * Copies two entries of the raw result map into fields and exposes them through getters.
 */
package com.netease.a13.bean;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2: "resultStatus" (9000 is paid) and "result".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * A null map or a missing key leaves the field null. resultStatus stays a String, so compare
     * it as text, for example "9000".
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
