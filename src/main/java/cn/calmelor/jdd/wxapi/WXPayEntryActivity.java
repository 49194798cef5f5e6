package cn.calmelor.jdd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.calmelor.jdd.utils.Constant;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.values.GlobalConfig;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的回调：成功发 PAY_SUCCESS 广播，失败或取消发 PAY_FAIL 广播，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.WeiXin_APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		boolean success = resp.errCode == BaseResp.ErrCode.ERR_OK;
		ToastUtils.toastCustom(success ? "支付成功" : "支付失败", this);
		Intent intent = new Intent(success ? GlobalConfig.PAY_SUCCESS : GlobalConfig.PAY_FAIL);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		finish();
	}
}
