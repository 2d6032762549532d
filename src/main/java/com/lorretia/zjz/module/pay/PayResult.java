package com.lorretia.zjz.module.pay;

import java.util.Map;

/**
 * The map PayTask.payV2 returns, read for its resultStatus: "9000" is the client's view
 * of a success; the server still has to confirm it.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
