/*
 * Shows paging banner images with a row of dot indicators and automatic advance. setData inflates
 * the layout, sizes the pager from the screen width, wraps an AutoImagePagerAdapter in an
 * InfinitePagerAdapter, adds one dot per banner to the given container and starts a Timer. Every 5
 * seconds the timer thread posts message 1000 to the Handler. The handler increments the shared
 * counter time, moves the pager there and highlights dot time % list_size. Swipes update the dots
 * through the page-change listener, and detaching and reattaching stop and restart the timer.
 */
package cn.calmelor.jdd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.BannerWebViewActivity;
import cn.calmelor.jdd.activity.JianJiaoActivity;
import cn.calmelor.jdd.activity.StyleStreetActivity;
import cn.calmelor.jdd.activity.TryWearActivity;
import cn.calmelor.jdd.entity.Banner;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends LinearLayout {

	private Context mContext;
	private InfiniteViewPager mViewPager;
	private List<Banner> list_banner;
	private ImageView[] imageViews;
	private AutoImagePagerAdapter imagePagerAdapter;
	private int list_size;
	private double mMargin;
	private double mItemWidth;
	private double mItemHeight;
	/**
	 * Pager height in pixels, set to half the screen width by caculateLaoutParameter.
	 */
	private double mHeight;
	/**
	 * Feeds the offscreen page limit: 1 + 2 keeps 3 pages on each side of the current page.
	 */
	private int mShowPictureSize = 1;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * list must hold at least one banner, because time % list_size and arg0 % list.size() divide
	 * by its size. Every call appends another set of dots to point and restarts the timer.
	 */
	public void setData(Context context, List<Banner> list, LinearLayout point) {
		mContext = context;
		list_size = list.size();
		list_banner = list;

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// With attachToRoot true the layout is added into this view and the call returns this, so
		// the findViewById below searches the whole banner subtree.
		View mView = mInflater.inflate(R.layout.bannerview, this, true);
		mViewPager = (InfiniteViewPager) mView
				.findViewById(R.id.bannerview_viewpager);
		mViewPager.removeAllViews();

		caculateLaoutParameter();

		ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
		// For a screen 1080 px wide, the pager is 540 px high and each item is 1080 × 540.
		lp.height = (int) mHeight;
		mViewPager.setLayoutParams(lp);

		imagePagerAdapter = new AutoImagePagerAdapter(context,
				(int) mItemWidth, (int) mItemHeight, list);
		mViewPager.setAdapter(new InfinitePagerAdapter(imagePagerAdapter));

		imagePagerAdapter.notifyDataSetChanged();
		mViewPager.setOffscreenPageLimit(mShowPictureSize + 2);

		imageViews = new ImageView[list.size()];
		// Starting at a multiple of the banner count makes time % list_size equal 0, which matches
		// dot 0 being selected below. With 4 banners, time starts at 400000, and the first tick
		// goes to 400001, dot 1.
		time = 100000 * list.size();// 此处是为了在开始时能够往左滑动
		ImageView imageView;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < list.size(); i++) {
			imageView = new ImageView(mContext);
			imageViews[i] = imageView;
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.banner_selected);
			} else {
				imageView.setBackgroundResource(R.drawable.banner_normal);
			}
			// One LayoutParams object is shared by every dot, giving each a 5 px gap on the left
			// and right.
			params.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(params);
			point.addView(imageView);
		}

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Maps the pager position to a banner index; position 400002 with 4 banners lights
				// dot 2. A swipe does not change time, so the next tick still moves to time + 1.
				final int page = arg0 % list.size();
				setDot(page, list.size());
			}
		});

		// Cancels the timer from a previous setData call so that two timers do not both post
		// ticks.
		if (mTimer != null) {
			mTimer.cancel();
		}
		startTimer();
	}

	private Timer mTimer;

	private void startTimer() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			public void run() {
				// Runs on the Timer's own thread, so it only posts a message; the pager and dots
				// are changed in handleMessage on the Handler's thread.
				handler.sendEmptyMessage(1000);
			}
		}, 5000, 5000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only when no timer runs and setData has already run, because the handler needs
		// mViewPager and list_size.
		if (mTimer == null && mViewPager != null) {
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Drops a tick that is already queued so the pager does not move after the view has left
		// the window.
		handler.removeMessages(1000);
		super.onDetachedFromWindow();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000) {
				time += 1;
				mViewPager.setCurrentItem(time);
				setDot(time % list_size, list_size);
			}
		}
	};
	int time = 0;

	private void caculateLaoutParameter() {
		mHeight = ScreenParamUtil.GetScreenWidthPx(mContext) / 2;
		mItemHeight = mHeight;
		mItemWidth = ScreenParamUtil.GetScreenWidthPx(mContext);
	}

	/**
	 * 设置当前的点
	 */
	private void setDot(int page, int size) {
		// size must not exceed imageViews.length; every dot other than page is reset to the normal
		// drawable.
		for (int i = 0; i < size; i++) {
			if (i == page) {
				imageViews[i].setBackgroundResource(R.drawable.banner_selected);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.banner_normal);
			}

		}
	}

	/************************ 自动轮播广告栏适配器 **************************/

	private class AutoImagePagerAdapter extends PagerAdapter {

		private Context mContext;
		private int mWidth;
		private int mHeight;
		private List<Banner> list;

		AutoImagePagerAdapter(Context context, int width, int height,
				List<Banner> list) {
			this.mContext = context;
			this.mWidth = width;
			this.mHeight = height;
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			final Banner banner = list.get(position);
			View imageLayout = LayoutInflater.from(mContext).inflate(
					R.layout.bannerview_item, view, false);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.bi_imageView);
			// 设置图片长宽
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			lp.height = mHeight;
			lp.width = mWidth;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(lp);
			ImageUtils.displayImage(list.get(position).getImage_url(),
					imageView);
			// Adds the page to the pager container; the same inflated layout is returned as the
			// page key.
			view.addView(imageLayout, 0);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dispatches on the banner type code. Type 1 opens BannerWebViewActivity with
					// link_url under both extras; 2000 and 3000 open JianJiaoActivity with type
					// "jianhuo" or "chaopin"; 4000 and 5000 open their activities; any other code
					// does nothing on tap.
					if (banner.getType() == 1) {
						Intent i = new Intent(mContext,
								BannerWebViewActivity.class);
						i.putExtra("banner_title", banner.getLink_url());
						i.putExtra("banner_url", banner.getLink_url());
						mContext.startActivity(i);
					} else if (banner.getType() == 2000) {
						Intent i = new Intent(mContext, JianJiaoActivity.class);
						i.putExtra("type", "jianhuo");
						mContext.startActivity(i);
					} else if (banner.getType() == 3000) {
						Intent i = new Intent(mContext, JianJiaoActivity.class);
						i.putExtra("type", "chaopin");
						mContext.startActivity(i);
					} else if (banner.getType() == 4000) {
						Intent i = new Intent(mContext, StyleStreetActivity.class);
						mContext.startActivity(i);
					} else if (banner.getType() == 5000) {
						Intent i = new Intent(mContext, TryWearActivity.class);
						mContext.startActivity(i);
					}
				}
			});
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check works because instantiateItem returns the page view itself as its
			// key.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// With saveState returning null and restoreState empty, the adapter keeps no page
			// state across a save and restore.
			return null;
		}
	}
}
