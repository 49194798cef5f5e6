package cn.calmelor.jdd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.calmelor.jdd.utils.Constant;
import cn.calmelor.jdd.utils.WXShareUtils;
import cn.calmelor.jdd.values.GlobalConfig;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享、登录的回调：分享结果发 WX_SHARE_SUCCESS/FAIL_ACTION 广播并回调 WXShareUtils，
 * 登录结果发 WX_LOGIN_ACTION 广播（extra errCode，成功时 code），然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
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
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			intent.setAction(GlobalConfig.WX_LOGIN_ACTION);
			intent.putExtra("errCode", resp.errCode);
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
		} else {
			boolean success = resp.errCode == BaseResp.ErrCode.ERR_OK;
			intent.setAction(success ? GlobalConfig.WX_SHARE_SUCCESS_ACTION : GlobalConfig.WX_SHARE_FAIL_ACTION);
			WXShareUtils.getInstance().WXShareResult(success);
		}
		sendBroadcast(intent);
		finish();
	}
}
