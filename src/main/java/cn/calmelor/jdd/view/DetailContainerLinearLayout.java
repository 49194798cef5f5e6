/*
 * A vertical LinearLayout that gives every child the full height it is offered and stacks the
 * children edge to edge. With a 600px height spec and three children, each child is measured 600
 * tall. They are placed at 0–600, 600–1200 and 1200–1800, and the container reports a height of
 * 1800.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DetailContainerLinearLayout extends LinearLayout {
	
	/**
	 * Per-child height taken from the last measure pass, so onLayout relies on onMeasure having
	 * run first.
	 */
	private int height;

	public DetailContainerLinearLayout(Context context) {
		this(context, null, 0);
	}

	public DetailContainerLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DetailContainerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The positions set by LinearLayout are overwritten below, and every child spans from 0 to
		// r - l.
		super.onLayout(changed, l, t, r, b);
		for(int i = 0;i < getChildCount();i ++){
			View v = getChildAt(i);
			v.layout(0, height * i, r - l, height * (i + 1));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		for(int i = 0;i < getChildCount();i ++){
			View v = getChildAt(i);
			measureChild(v, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		// Width is the spec's size whatever its mode; height is the per-child height times the
		// child count.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),  height * getChildCount());
	}

	

}
