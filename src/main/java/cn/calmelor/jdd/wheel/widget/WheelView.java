/*
 * Lays out every adapter item in a vertical LinearLayout and moves that layout with
 * setTranslationY so the item at the fractional position sits in the center band. Dragging,
 * flinging and snapping all end in setPosition, which clamps position, rounds it to currentItem,
 * and notifies the changing listeners when that item changes. A drag moves position directly. A
 * release starts a Scroller fling in pixels, which computeScroll turns back into items, and
 * justify then snaps to the nearest whole item. Item height comes from onMeasure, so touches are
 * ignored until an adapter is set and layout has run.
 */
package cn.calmelor.jdd.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排的各项中当前项居中并以两条线标出，上下拖动或快速滑动切换当前项，松手后对齐到最近的一项
 */
public class WheelView extends FrameLayout {

	private final LinearLayout itemsLayout;
	private final Scroller scroller;
	private final Paint linePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/**
	 * With no adapter, the item count is taken as zero.
	 */
	private ArrayWheelAdapter<?> adapter;
	private VelocityTracker velocityTracker;
	/**
	 * Rows used for the height when the height spec is not exact.
	 */
	private int visibleItems = 5;
	private int currentItem;
	/** 滚动位置，以项为单位，等于当前项时当前项正好居中 */
	private float position;
	/**
	 * Taken from the first item and applied to all items, so the position-to-pixel math assumes
	 * equal item heights.
	 */
	private int itemHeight;
	/**
	 * Last touch Y, so each move applies only the change since the previous event.
	 */
	private float lastY;
	/**
	 * Off by default, and item text colors are then left as the adapter made them.
	 */
	private boolean isChangeTextColor;
	private boolean drawShadows = true;
	/**
	 * Fades from mostly opaque white at the edge to clear toward the center, dimming the items
	 * outside the band.
	 */
	private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0xEEFFFFFF, 0x00FFFFFF });
	private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
			new int[] { 0xEEFFFFFF, 0x00FFFFFF });

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		// Wrap-content height makes the list as tall as all its items; its translation alone
		// decides what is visible.
		addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scroller = new Scroller(context);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		itemsLayout.removeAllViews();
		// Each view is created once here. When text color changing is on, updateTextColors casts
		// each one to TextView.
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			itemsLayout.addView(adapter.getItem(i, itemsLayout));
		}
		updateTextColors();
		requestLayout();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	/** 为true时当前项用深色文字，其余项用浅色文字 */
	public void setIsChangeTextColor(boolean isChangeTextColor) {
		this.isChangeTextColor = isChangeTextColor;
		updateTextColors();
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 下标超出范围时不做改变 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount())
			return;
		// Stops any fling or snap so it cannot move the wheel off the chosen item.
		scroller.forceFinished(true);
		setPosition(index);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void setPosition(float pos) {
		// Clamps to 0..count-1. With no items, count-1 is -1 and max then gives 0.
		position = Math.max(0, Math.min(getItemsCount() - 1, pos));
		// Position 2.6 rounds to item 3, so listeners hear of the change as soon as a drag passes
		// halfway between items.
		int item = Math.round(position);
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			updateTextColors();
			// Iterates over a copy so a listener can add listeners during the callback without
			// breaking the loop.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, item);
			}
		}
		updateItemsOffset();
	}

	private void updateItemsOffset() {
		// Puts the center of the item at position at the view's vertical center: height 250, item
		// height 50 and position 2 give 125 - 125 = 0, so item 2 covers 100..150.
		itemsLayout.setTranslationY(getHeight() / 2f - (position + 0.5f) * itemHeight);
		invalidate();
	}

	private void updateTextColors() {
		if (!isChangeTextColor)
			return;
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			((TextView) itemsLayout.getChildAt(i)).setTextColor(getResources().getColor(
					i == currentItem ? R.color.black_50_70 : R.color.gray_30));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Items are measured with unlimited height so each keeps its natural size.
		itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
		// Without an exact height, the view shows visibleItems rows plus padding: 5 items of 50 px
		// and no padding give 250 px.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec
				.getSize(heightMeasureSpec) : itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Placed at the top; the visible shift comes only from the translation, which needs the
		// final height set here.
		itemsLayout.layout(0, 0, right - left, itemsLayout.getMeasuredHeight());
		updateItemsOffset();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float center = getHeight() / 2f;
		// Two lines one item apart frame the center band.
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
		if (drawShadows) {
			// Each shadow runs from its edge to the band: height 250 and item height 50 give
			// shadows of 100 px.
			int shadowHeight = (int) (center - itemHeight / 2f);
			topShadow.setBounds(0, 0, getWidth(), shadowHeight);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed but ignored until items exist and are measured, which also avoids
		// dividing by a zero item height.
		if (itemHeight == 0 || getItemsCount() == 0)
			return true;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			// Keeps scrolling parents from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger down lowers position, showing earlier items: 25 px with 50 px
			// items moves half an item.
			setPosition(position - (event.getY() - lastY) / itemHeight);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second. It is negated because a downward finger must lower
			// the scroll value.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// The fling runs in pixels from position * itemHeight and is bounded to 0..(count-1) *
			// itemHeight, the same range setPosition allows.
			scroller.fling(0, (int) (position * itemHeight), 0, -velocity, 0, 0, 0, (getItemsCount() - 1)
					* itemHeight);
			// invalidate leads to computeScroll, which drives the fling frame by frame.
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Each frame maps the scroller's pixel value back to a fractional position; when the
		// scroller finishes, justify snaps to a whole item.
		if (scroller.computeScrollOffset()) {
			setPosition(scroller.getCurrY() / (float) itemHeight);
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidate();
			}
		}
	}

	/** 对齐到最近的一项 */
	private void justify() {
		// Position 2.3 with 50 px items scrolls from 115 to 100 over 200 ms, driven by
		// computeScroll. When that scroll ends, from equals to, so the else branch sets the exact
		// integer position.
		int from = (int) (position * itemHeight);
		int to = Math.round(position) * itemHeight;
		if (from != to) {
			scroller.startScroll(0, from, 0, to - from, 200);
			invalidate();
		} else {
			setPosition(Math.round(position));
		}
	}
}
