/*
 * Adds no behavior to MyGridView; the three constructors only pass their arguments through, so any
 * height handling comes from MyGridView.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页下半页(DownScrollView)里的商品格子，显示全部高度
 */
public class DownGridView extends MyGridView {

	public DownGridView(Context context) {
		super(context);
	}

	public DownGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
