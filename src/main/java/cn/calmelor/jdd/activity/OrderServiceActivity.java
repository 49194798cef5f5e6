/*
 * Shows two tabs in a ViewPager, one fragment for all items and one for progress queries, with
 * each tab title showing its item count. The fragments report their lists through onLoaded, and
 * the tab strip is redrawn only once both have reported since the last reset. A RESULT_OK from a
 * child activity clears the reported flags, and for request code 10001 handleViews asks both
 * fragments to reload.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.NewOrder;
import cn.calmelor.jdd.fragment.OrderServiceAllFragment;
import cn.calmelor.jdd.fragment.OrderServiceAllFragment.OnLoadedListener;
import cn.calmelor.jdd.fragment.OrderServicedFragment;
import cn.calmelor.jdd.view.PagerSlidingTabStrip;
import cn.calmelor.jdd.view.TitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import totem.app.BaseFragment;
import totem.app.BaseFragmentActivity;

public class OrderServiceActivity extends BaseFragmentActivity implements
		OnLoadedListener<NewOrder> {

	
	private static final String KEY_ALL = "all";
	private static final String KEY_PROGRESS = "progress";
	private ViewPager vp;
	private PagerSlidingTabStrip ptab;

	Map<String, BaseFragment> mFragments;
	/**
	 * Flag for each tab, where index 0 is the all-items fragment and index 1 is the progress
	 * fragment; a flag is set when that fragment has reported.
	 */
	private boolean[] loadedFlag;

	/**
	 * Counts read by getPageTitle whenever the tab strip is redrawn.
	 */
	volatile int mAllCount = 0;
	volatile int mServicedCount = 0;

	private void initLocalData() {
		mFragments = new HashMap<String, BaseFragment>();
		loadedFlag = new boolean[] { false, false };
	}

	/**
	 * Returns true only when every flag is set, so for example {true, false} gives false.
	 */
	private boolean isAllLoaded() {
		boolean result = true;
		for (boolean flag : loadedFlag) {
			result &= flag;
		}
		return result;
	}

	private void initViews() {
		TitleView titleView = (TitleView) findViewById(R.id.temp_t);
		titleView.setOnTitleClick(new TitleView.OnTitleClick() {

			@Override
			public void onClick(boolean isBack, View view) {
				if (isBack) {
					finish();
				}
			}
		});
		vp = (ViewPager) findViewById(R.id.mViewPaper);
		handleViews();
	}

	private void registerReceiver() {

	}

	private void loadUI() {
		setContentView(R.layout.activity_service_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUI();
		registerReceiver();
		initLocalData();
		initViews();
	}

	protected void handleViews() {

		// The first call builds the fragments, the adapter and the tab strip. Later calls cast
		// both fragments to Observer and call update(null, null) to make them reload, so both
		// fragment classes must implement Observer.
		if (mFragments.size() == 0) {
			mFragments.put(KEY_ALL, OrderServiceAllFragment.newInstance());
			mFragments.put(KEY_PROGRESS, OrderServicedFragment.newInstance());
			vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

				@Override
				public int getCount() {
					return mFragments.size();
				}

				@Override
				public Fragment getItem(int pos) {
					Fragment fragment = null;
					// Position 0 maps to the all-items fragment, and any other position maps to
					// the progress fragment.
					switch (pos) {
					case 0:
						fragment = mFragments.get(KEY_ALL);
						break;
					default:
						fragment = mFragments.get(KEY_PROGRESS);
						break;
					}
					return fragment;
				}

				@Override
				public CharSequence getPageTitle(int pos) {
					String title = "";
					switch (pos) {
					case 0:
						title = String.format("所有商品(%d)", mAllCount);
						break;
					default:
						title = String.format("进度查询(%d)", mServicedCount);
						break;
					}
					return title;
				}

			});

			ptab = (PagerSlidingTabStrip) findViewById(R.id.mTabs);
			ptab.setViewPager(vp);
		} else {
			((Observer) mFragments.get(KEY_PROGRESS)).update(null,
					null);
			((Observer) mFragments.get(KEY_ALL)).update(null,
					null);
			ptab.notifyDataSetChanged();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 刷新UI
		if (resultCode == RESULT_OK) {
			// Flags are reset on any RESULT_OK, whatever the request code, so the titles wait
			// until both fragments report again.
			for (int i = 0; i < loadedFlag.length; i++) {
				loadedFlag[i] = false;
			}
			if (requestCode == 10001) {
				handleViews();
			}
		}
	}

	/**
	 * The tag picks which flag and count to set; an unknown tag changes nothing but still triggers
	 * the check below.
	 */
	@Override
	public void onLoaded(String tag, List<NewOrder> entities) {
		switch (tag) {
		case "OrderServiceAllFragment":
			loadedFlag[0] = true;
			mAllCount = entities.size();
			break;
		case "OrderServicedFragment":
			loadedFlag[1] = true;
			mServicedCount = entities.size();
			break;
		}

		// Once both fragments have reported, for example 5 and 2 items, the titles are redrawn
		// with counts 5 and 2.
		if (isAllLoaded()) {
			ptab.notifyDataSetChanged();
		}

	}

}
