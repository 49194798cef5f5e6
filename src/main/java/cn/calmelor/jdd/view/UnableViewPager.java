/*
 * ViewPager with a flag that, when false, makes it ignore touch gestures while setCurrentItem
 * still works.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手势翻页的ViewPager，setCurrentItem不受影响
 */
public class UnableViewPager extends ViewPager {

	private boolean scrollable = true;

	public UnableViewPager(Context context) {
		super(context);
	}

	public UnableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuits before super, so with scrolling off the pager neither intercepts nor
		// consumes touches.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}
}
