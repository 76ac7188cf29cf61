/*
 * Pulls only resultStatus out of the raw payment result string and ignores every other part; empty
 * or null input leaves the status null.
 */
package com.dorletec.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 PayTask.pay 返回的 "resultStatus={..};memo={..};result={..}"
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                // For example, "resultStatus={abc}" gives start 14 and end 17, so the status is
                // "abc". Without "={", indexOf returns -1, start becomes 1, and the check below
                // skips the part.
                int start = part.indexOf("={") + 2;
                int end = part.lastIndexOf("}");
                if (start >= 2 && end >= start) {
                    resultStatus = part.substring(start, end);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
