/*
 * Adds nothing to ViewPager beyond its two standard constructors, so any page wrapping must come
 * from an adapter such as InfinitePagerAdapter.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 无限循环的ViewPager，配合InfinitePagerAdapter使用：页码对真实页数取模
 */
public class InfiniteViewPager extends ViewPager {

	public InfiniteViewPager(Context context) {
		super(context);
	}

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
