/*
 * Lays out brand names as a grid of bordered, clickable text cells, four per row, and reports the
 * tapped name through OnBrandClickListener. Text size and color come from the standard textSize
 * and textColor attributes. Names come from a string-array resource in the BrandItemView
 * styleable, or from setData. initViews rebuilds every row from mBrandNames, so setData replaces
 * the grid instead of adding to it.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;

public class BrandItemView extends LinearLayout {

	/**
	 * Read by position, 0 for size and 1 for color. The array stays in ascending attribute-id
	 * order, as obtainStyledAttributes expects.
	 */
	private static final int[] ATTRS = { android.R.attr.textSize,
			android.R.attr.textColor };
	private static final int PADDING_RIGHT_LEFT = 8;
	private static final int PADDING_TOP_BOTTOM = 5;

	private String[] mBrandNames;
	private int mTextSize = 20;
	private int mTextColor = Color.BLACK;

	private OnBrandClickListener listener;

	public BrandItemView(Context context) {
		this(context, null);
	}

	public BrandItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
		// The default 20 sp is turned into pixels, for example 40 px at a density scale of 2. It
		// is kept in pixels and applied with COMPLEX_UNIT_PX in addTextView.
		mTextSize = typedArray.getDimensionPixelSize(0, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, mTextSize, context.getResources().getDisplayMetrics()));
		mTextColor = typedArray.getColor(1, mTextColor);
		typedArray.recycle();

		TypedArray temp = context.obtainStyledAttributes(attrs,
				R.styleable.BrandItemView);
		int mBrandNameId = temp.getResourceId(0, -1);
		// getResourceId returns the default -1 when the attribute is absent, so names load only
		// from a real array resource.
		if (mBrandNameId > 0) {
			mBrandNames = getResources().getStringArray(mBrandNameId);
		}
		temp.recycle();

		setPadding(PADDING_RIGHT_LEFT, PADDING_TOP_BOTTOM, PADDING_RIGHT_LEFT,
				PADDING_TOP_BOTTOM);
		setOrientation(LinearLayout.VERTICAL);
		initViews();
	}

	public void setData(String[] names) {
		mBrandNames = names;
		initViews();
	}

	private void initViews() {
		// For null or empty names it returns before clearing, so the grid already shown stays in
		// place.
		if (mBrandNames == null || mBrandNames.length == 0) {
			return;
		}
		// 清空所有的子View
		if (getChildCount() > 0) {
			removeAllViews();
		}
		LinearLayout childLL = null;
		for (int x = 0; x < mBrandNames.length; x++) {
			// A new row starts at indexes 0, 4, 8 and so on. For 6 names the first row holds 4
			// cells and the second holds 2.
			if (x % 4 == 0) {
				childLL = addChildLinearLayout();
			}

			addTextView(childLL, mBrandNames[x]);
		}
	}

	/**
	 * 添加TextView
	 */
	private void addTextView(LinearLayout childLL, String string) {
		TextView tv = new TextView(getContext());
		// Width 0 with weight 1 lets the row's weight split the width instead of the text length.
		LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 8;
		lp.rightMargin = 8;
		lp.weight = 1;
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tv.setTextColor(mTextColor);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		tv.setPadding(0, 5, 0, 5);
		tv.setText(string);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Passes the cell's displayed text, so the listener receives the brand name
					// string.
					listener.onBrandClick(((TextView) v).getText().toString());
				}
			}
		});
		tv.setBackgroundResource(R.drawable.textview_border);
		childLL.addView(tv, lp);
	}

	/**
	 * 添加LinearLayout
	 */
	private LinearLayout addChildLinearLayout() {
		LinearLayout ll = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A weightSum of 4 keeps each cell at a quarter of the row even in a last row with fewer
		// cells, so the columns line up.
		ll.setWeightSum(4);
		ll.setOrientation(HORIZONTAL);
		ll.setPadding(0, PADDING_TOP_BOTTOM, 0, PADDING_TOP_BOTTOM);
		addView(ll, lp);
		return ll;
	}

	/**
	 * 品牌点击监听类
	 * 
	 */
	public interface OnBrandClickListener {
		public void onBrandClick(String brandName);
	}

	public void setOnBrandClickListener(OnBrandClickListener brandClickListener) {
		listener = brandClickListener;
	}

}
