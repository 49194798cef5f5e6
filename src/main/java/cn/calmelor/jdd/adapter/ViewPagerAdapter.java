/*
 * Supplies ViewPager pages, one per dot view passed in. Each page inflates the splash layout and
 * takes its image and background colour from two parallel three-entry arrays at its index. With
 * the three-argument constructor, the last page also runs the given click listener.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calmelor.jdd.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private static final int[] COLORS = {
			Color.rgb(243, 104, 99),
			Color.rgb(68, 199, 194),
			Color.rgb(212, 131, 101)};
	
	private static final int[] IDS = {
		R.drawable.ic_splash_1,
		R.drawable.ic_splash_2,
		R.drawable.ic_splash_3}; 
	
	private List<ImageView> mDotViews;
	private LayoutInflater mInflater;
	private View.OnClickListener mStartListener;

	public ViewPagerAdapter(Context context, List<ImageView> dotViews) {
		mDotViews = dotViews;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A tap on the last page calls the listener.
	 */
	public ViewPagerAdapter(Context context, List<ImageView> dotViews, View.OnClickListener startListener) {
		this(context, dotViews);
		mStartListener = startListener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null dot list yields zero pages. The dot list must hold at most three views, because
		// instantiateItem indexes both arrays by position.
		return mDotViews != null ? mDotViews.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(R.layout.viewpager_item_splash, container,false);
		container.addView(view);
		ImageView imageView = (ImageView) view.findViewById(R.id.img_splash);
		imageView.setImageResource(IDS[position]);
		view.setBackgroundColor(COLORS[position]);
		if (mStartListener != null && position == getCount() - 1) {
			view.setOnClickListener(mStartListener);
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the view itself, which instantiateItem returns after adding it to the
		// container.
		return view == object;
	}
}
