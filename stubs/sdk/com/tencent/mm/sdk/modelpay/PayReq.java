// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a WeChat pay request. Billing is not rebuilt:
// the answer is "cancelled" (ERR_USER_CANCEL) unless test code sets testPaid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    /** Test-only switch: when true, pay requests are answered ERR_OK (paid). App code never sets it. */
    public static volatile boolean testPaid;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
