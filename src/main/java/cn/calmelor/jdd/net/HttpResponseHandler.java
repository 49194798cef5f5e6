/*
 * Adapts the async text handler: subclasses implement onSuccess(String), a failure shows a
 * network-error toast, and onFinish hides the loading view when the context is a BaseActivity.
 */
package cn.calmelor.jdd.net;

import android.content.Context;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.utils.ToastUtils;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import totem.app.BaseActivity;

/**
 * 返回文本交给 onSuccess(String)；失败时提示网络错误；结束时关闭页面的加载框
 */
public abstract class HttpResponseHandler extends TextHttpResponseHandler {
	private Context mContext;

	public HttpResponseHandler(Context context) {
		mContext = context;
	}

	public abstract void onSuccess(String response);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		onSuccess(responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		ToastUtils.toastCustom(R.string.network_connect_failure, mContext);
	}

	@Override
	public void onFinish() {
		// The type check lets non-activity contexts pass without a cast error, because only
		// BaseActivity offers hiddenLoadingView.
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).hiddenLoadingView();
		}
	}
}
