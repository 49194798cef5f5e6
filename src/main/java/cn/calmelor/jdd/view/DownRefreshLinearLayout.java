/*
 * Holds a zero-height transparent TextView followed by a DownRefreshWebView that fills the rest.
 * The web view finds this parent and its first child, and grows that TextView as a pull-down
 * spacer. When a pull is released far enough, it reads the refresh listener stored here.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DownRefreshLinearLayout extends LinearLayout {
	private DownRefreshWebView webView;
	private TextView mTopView;
	private OnRefreshListener listener;
	public DownRefreshWebView getWebView() {
		return webView;
	}

	public DownRefreshLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownRefreshLinearLayout(Context context) {
		this(context, null);
	}

	private void init() {
		// Must stay child 0, because the web view casts getChildAt(0) to TextView and resizes it.
		mTopView = new TextView(getContext());
		mTopView.setHeight(0);
		mTopView.setBackgroundColor(Color.TRANSPARENT);
		this.addView(mTopView);
		webView = new DownRefreshWebView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		this.addView(webView,lp);
	}

	public OnRefreshListener getListener() {
		return listener;
	}

	/**
	 * Collapses the spacer at once, without animation. The web view does not do this itself after
	 * calling onRefresh.
	 */
	public void restore(){
		webView.restore();

	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 下拉刷新到达指定点的监听器
	 */
	public interface OnRefreshListener {

		void onRefresh();
	}
}
