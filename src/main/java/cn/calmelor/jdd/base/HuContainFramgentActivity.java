/*
 * Base for activities hosting framework fragments. Subclasses receive messages through mHandler,
 * which forwards each one to handleMsg, and manage fragments with one-transaction helpers on the
 * framework FragmentManager.
 */
package cn.calmelor.jdd.base;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import totem.app.BaseActivity;

/**
 * 装载多个 android.app.Fragment 的页面；onCreate 依次调用 loadUI、initLocalData、initViews
 */
public abstract class HuContainFramgentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created with the activity on the main thread, so it uses the main looper and handleMsg runs
	 * there.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};

	protected abstract void loadUI();

	protected abstract void initViews();

	protected void initLocalData() {
	}

	protected void handleMsg(Message msg) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews adds the fragments again, so no saved fragment is restored beside them.
		super.onCreate(null);
		// Has to come before any content is set, which is why it precedes loadUI.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadUI();
		initLocalData();
		// initLocalData runs first so initViews can use the data it reads.
		initViews();
	}

	@Override
	public void onClick(View v) {
	}

	protected void addFragment(Fragment fragment, int containerId) {
		getFragmentManager().beginTransaction().add(containerId, fragment).commit();
	}

	protected void showFragment(Fragment fragment) {
		getFragmentManager().beginTransaction().show(fragment).commit();
	}

	protected void hideFragment(Fragment fragment) {
		getFragmentManager().beginTransaction().hide(fragment).commit();
	}

	protected void removeFragment(Fragment fragment) {
		getFragmentManager().beginTransaction().remove(fragment).commit();
	}
}
