package cn.calmelor.jdd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 两列的商品格子
 */
public class StaggeredGridView extends GridView {

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setNumColumns(2);
	}
}
