/*
 * Shows a three-page guide on first launch, or skips straight to WelcomeActivity. onCreate reads
 * "firststart" (default true); when it is false, no layout is set and the activity finishes at
 * once. Otherwise it builds the dot list, then gives it and a click listener to ViewPagerAdapter,
 * and each page selection calls setCurDot to highlight the matching dot. This class never writes
 * the flag itself.
 */
package cn.calmelor.jdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.ViewPagerAdapter;
import cn.calmelor.jdd.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动时的引导页，共3页
 * 
 * 
 */
public class StartViewPagerActivity extends Activity implements OnPageChangeListener
{
	/**
	 * Dots are added in page order, so a list index equals a pager position.
	 */
	private List<ImageView> mDotViews;// 初始化页面底部的小点

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 判断是否是第一次开启应用
		boolean isFirstOpen = SharedPreferencesUtils.getBoolean(this, "firststart", true);
		if (!isFirstOpen)
		{
			// 如果不是第一次启动app，则直接启动欢迎界面
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
			finish();
		} else
		{
			setContentView(R.layout.activity_start);

			// Must run before initViews, which adds to the list created here.
			initLocalData();
			initViews();

		}
	}

	protected void initLocalData()
	{
		mDotViews = new ArrayList<ImageView>();
	}

	protected void initViews()
	{
		mDotViews.add((ImageView) findViewById(R.id.start_dot_1));
		mDotViews.add((ImageView) findViewById(R.id.start_dot_2));
		mDotViews.add((ImageView) findViewById(R.id.start_dot_3));

		ViewPager vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setOnPageChangeListener(this);
		// The listener handed to the adapter opens WelcomeActivity and closes the guide.
		vp.setAdapter(new ViewPagerAdapter(this, mDotViews, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(StartViewPagerActivity.this, WelcomeActivity.class));
				finish();
			}
		}));
	}

	private void setCurDot(int positon)
	{
		// Positions outside 0..size-1 are ignored; with three dots, position 3 returns without
		// changing anything.
		if (positon < 0 || positon > mDotViews.size() - 1)
		{
			return;
		}

		// For position 1, dot 1 gets start_selected while dots 0 and 2 get start_normal.
		for (int x = 0; x < mDotViews.size(); x++)
		{
			if (x != positon)
			{
				mDotViews.get(x).setImageResource(R.drawable.start_normal);
			} else
			{
				mDotViews.get(x).setImageResource(R.drawable.start_selected);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onPageScrolled(int positon, float arg1, int arg2)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		setCurDot(position);
	}
}
