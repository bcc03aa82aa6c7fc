/*
 * Reads the two keys of an Alipay payV2 result map into fields that do not change later.
 */
package com.melvotro.util;

import java.util.Map;

/**
 * Alipay payV2 result (keys resultStatus, result).
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A key missing from the map leaves its field null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
