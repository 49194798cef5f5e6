package cn.calmelor.jdd.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付，结果由 WXPayEntryActivity 收到后广播
 */
public class WXPay {
	private Context mContext;

	public WXPay(Context context) {
		mContext = context;
	}

	public void payReq(String appId, String partnerId, String prepayId, String packageValue, String nonceStr,
			String timeStamp, String sign) {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = packageValue;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		api.sendReq(req);
	}
}
