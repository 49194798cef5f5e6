/*
 * Splash screen held for one second. loadUI posts a delayed task on mHandler that sets
 * "firststart" to false, opens AdvertisingActivity and finishes. Back presses are swallowed, so
 * the delay cannot be cut short.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.utils.SharedPreferencesUtils;

/**
 * 欢迎界面
 * 
 */
public class WelcomeActivity extends HuBaseActivity
{

	@Override
	protected void loadUI()
	{
		setContentView(R.layout.activity_welcome);

		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Cleared only when the delay ends, so StartViewPagerActivity keeps showing the
				// guide until a launch gets this far.
				SharedPreferencesUtils.putBoolean(WelcomeActivity.this, "firststart", false);
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, AdvertisingActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1000);

	}

	@Override
	protected void initViews()
	{

	}

	@Override
	protected void initNetData()
	{

	}

	/**
	 * 点击back键不作任何反应
	 */
	@Override
	public void onBackPressed()
	{
	}

}
