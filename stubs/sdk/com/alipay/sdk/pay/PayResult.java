// Stand-in for the Alipay SDK's result parser (com.alipay.sdk.pay.PayResult): splits the string
// that PayTask.pay returns ("resultStatus={..};memo={..};result={..}") into its three parts.
package com.alipay.sdk.pay;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = value(rawResult, "resultStatus={", "}");
        memo = value(rawResult, "memo={", "}");
        // the result is last and may itself hold braces: it runs to the last "}"
        int i = rawResult.indexOf("result={");
        if (i >= 0) {
            result = rawResult.substring(i + 8, Math.max(i + 8, rawResult.lastIndexOf('}')));
        }
    }

    private static String value(String raw, String prefix, String end) {
        int i = raw.indexOf(prefix);
        if (i < 0) {
            return null;
        }
        int j = raw.indexOf(end, i + prefix.length());
        return raw.substring(i + prefix.length(), j < 0 ? raw.length() : j);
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
