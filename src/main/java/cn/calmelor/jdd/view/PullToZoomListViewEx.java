/*
 * Moves the views inflated inside this FrameLayout into a header container, adds that container as
 * the header of an internal ListView, and shows the list. When the list is at its top and the user
 * drags down past the touch slop, the header stretches by half the drag. On release, a 200 ms
 * animator brings it back to headerHeight. setHeaderLayoutParams must be called with a positive
 * height, or zooming never starts.
 */
package cn.calmelor.jdd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 头部可下拉放大的列表。布局里写在本控件内的子View组成列表的头部(第一个子View是被放大的图片)，
 * 列表在顶部时继续下拉，头部变高、图片随之放大，松手后弹回。
 */
public class PullToZoomListViewEx extends FrameLayout implements IPullToZoom<ListView> {

	private final ListView listView;
	private final FrameLayout headerContainer;
	private View zoomView;
	/**
	 * Resting header height from setHeaderLayoutParams; zero disables zooming.
	 */
	private int headerHeight;
	/**
	 * Y where the zoom drag starts. It is reset once the slop is passed, so the stretch begins at
	 * zero.
	 */
	private float lastY;
	private boolean zooming;
	private final int touchSlop;

	public PullToZoomListViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		listView = new ListView(context);
		headerContainer = new FrameLayout(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Always takes index 0, so every inflated child moves over in order and this layout ends
		// up empty before the list is added.
		while (getChildCount() > 0) {
			View child = getChildAt(0);
			removeViewAt(0);
			headerContainer.addView(child);
		}
		// Null if nothing was inflated inside this view.
		zoomView = headerContainer.getChildAt(0);
		listView.addHeaderView(headerContainer);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/** 设置头部的大小，放大结束后回到这个高度 */
	public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
		// The container takes these params as they are; setHeaderHeight later casts them back to
		// AbsListView.LayoutParams.
		headerHeight = layoutParams.height;
		headerContainer.setLayoutParams(layoutParams);
	}

	private boolean isListAtTop() {
		// At top means the first item, the header, is showing and its top edge has not scrolled
		// above the list.
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			zooming = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (headerHeight > 0 && ev.getY() - lastY > touchSlop && isListAtTop()) {
				zooming = true;
				lastY = ev.getY();
			}
			break;
		}
		return zooming;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (zooming) {
				// The height grows by half the distance below the start point and never drops
				// below headerHeight: a 300 px header and an 80 px drag give 340.
				setHeaderHeight(headerHeight + (int) Math.max(0, (ev.getY() - lastY) / 2));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (zooming) {
				// Animates from the current laid-out height back to headerHeight.
				ValueAnimator animator = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight);
				animator.setDuration(200);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setHeaderHeight((Integer) animation.getAnimatedValue());
					}
				});
				animator.start();
				zooming = false;
			}
			return true;
		}
		// Every event is consumed, including actions not listed above.
		return true;
	}

	private void setHeaderHeight(int height) {
		// Edits the existing params, so other fields such as the width keep their values.
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerContainer.getLayoutParams();
		lp.height = height;
		headerContainer.setLayoutParams(lp);
	}

	@Override
	public View getHeaderView() {
		return headerContainer;
	}

	@Override
	public ListView getPullRootView() {
		return listView;
	}

	@Override
	public View getZoomView() {
		return zoomView;
	}

	@Override
	public void handleStyledAttributes(TypedArray a) {
	}

	@Override
	public boolean isHideHeader() {
		return false;
	}

	@Override
	public boolean isParallax() {
		return false;
	}

	@Override
	public boolean isPullToZoomEnabled() {
		return true;
	}

	@Override
	public boolean isZooming() {
		return zooming;
	}
}
