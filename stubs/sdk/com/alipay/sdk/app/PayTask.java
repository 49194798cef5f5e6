// Stand-in for the Alipay SDK (com.alipay.sdk): pay an order string. Billing is not rebuilt: the
// answer is "cancelled" (resultStatus 6001) unless test code sets testPaid, then "paid" (9000).
// Result format: resultStatus={code};memo={text};result={text}.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Test-only switch: when true, pay() answers paid (9000). App code never sets it. */
    public static volatile boolean testPaid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo) {
        if (testPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
