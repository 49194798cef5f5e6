/*
 * Base activity that builds each screen through fixed hooks and watches connectivity. onCreate
 * adds an alert view, opens the "config" preferences, removes the title bar and registers a
 * network receiver. It then calls loadUI, initLocalData, initViews and initNetData in that order
 * before fixing the orientation. onDestroy removes the view and unregisters the receiver. Messages
 * sent to mHandler, including NOT_NETWORK from BaseAsync, reach handleMsg.
 */
package cn.calmelor.jdd.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ToastUtils;

import totem.app.BaseActivity;

public abstract class HuBaseActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * mHandler routes this code differently from all others, so subclass message codes should not
	 * use it.
	 */
	public static final int NOT_NETWORK = Integer.MAX_VALUE - 1;

	private BaseNetReceiver mNetworkReceiver;
	
	protected abstract void initNetData();

	protected abstract void initViews();

	// ===========================================================
	// 抽象方法（由子类实现）
	// =========================================================

	protected abstract void loadUI();
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Unless isSelfHandleMsg returns true, a toast is shown and the message stops here.
			// When it returns true, the case falls through, so handleMsg receives NOT_NETWORK
			// itself.
			case NOT_NETWORK:
				if (!isSelfHandleMsg()) {
					ToastUtils.toastCustom(R.string.alert_not_network, HuBaseActivity.this);
					break;
				}
			default:
				handleMsg(msg);
				break;
			}
		}
	};
	
	protected SharedPreferences sp;

	private View view;

	protected void handleMsg(Message msg) {

	}

	protected void initLocalData() {

	}

	protected boolean isScreenPortrait() {
		return true;
	}

	protected boolean isSelfHandleMsg() {
		return false;
	}

	/**
	 * 不需要实现，重写的时候，无需回调
	 */
	@Override
	public void onClick(View view) {
	}

	// ===========================================================
	// 生命周期回调函数
	// =========================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		view = AppUtils.addAlertView(this);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		// 去掉标题栏，需在 loadUI 设置布局之前调用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The receiver is registered before loadUI and unregistered in onDestroy, so subclass
		// overrides of registerReceiver and unregisterReceiver have to stay paired.
		registerReceiver();
		loadUI();
		// 初始化本地数据
		initLocalData();
		initViews();
		initNetData();

		if (isScreenPortrait()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtils.removeAlertView(view, this);
		unregisterReceiver();
	}

	/**
	 * 监听网络状态的改变
	 * 
	 * @param network
	 *            CommonUtils.getNetWorkType 返回的网络类型
	 */
	protected void onNewworkStateChange(int network) {

	}

	protected void registerReceiver() {
		mNetworkReceiver = new BaseNetReceiver();
		CommonUtils.registerNetworkReceiver(this, mNetworkReceiver);
	}

	protected void unregisterReceiver() {
		CommonUtils.unregisterReceiver(this, mNetworkReceiver);
	}

	public class BaseNetReceiver extends BroadcastReceiver {

		protected BaseNetReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each connectivity broadcast is turned into the current type from
			// CommonUtils.getNetWorkType and passed to onNewworkStateChange.
			onNewworkStateChange(CommonUtils.getNetWorkType(HuBaseActivity.this));
		}
	}
}
