package com.lorretia.zjz.module.pay;

import java.util.Map;

/**
 * The map PayTask.payV2 returns, read by its keys. A resultStatus of "9000" is the client's view
 * of a success; the server still has to confirm it.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
