package cn.calmelor.jdd.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calmelor.jdd.itf.DefaultAnimatorListener;
import cn.calmelor.jdd.itf.OnChangePageListener;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Wraps its single XML child in a vertical LinearLayout with an empty TextView spacer below it.
 * When a drag starts at the bottom and moves up, the spacer grows with increasing resistance up to
 * MAX_OVER_Y, and the view stays scrolled to the end, so the content looks pulled up. On release
 * past LIMIT_Y it calls OnUploadedListener; otherwise it animates the spacer back to zero. The
 * touch handlers share sum (negative while pulled up), lastY, isFirst and isShouldOver across the
 * events of one gesture.
 */
public class UploadScrollView extends ScrollView {
	private static final String TAG = "UploadScrollView";
	TextView bottom;

	/**
	 * LIMIT_Y and MAX_OVER_Y are static, so every instance shares the values last written by any
	 * instance's post.
	 */
	static int LIMIT_Y;

	static int MAX_OVER_Y;
	private float lastY;
	private OnScrollChangedListener mOnScrollChangedListener;

	private int sum = 0;
	private int slop;
	private OnUploadedListener uploadedListener;
	OnChangePageListener pageListener;

	private boolean isFirst = true;

	private boolean isShouldOver = false;

	public UploadScrollView(Context context) {
		this(context, null);
	}

	public UploadScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private int getScrollRangeY() {
		return getChildAt(0).getHeight() - getHeight();
	}

	private void init() {
		slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// Square root of the touch slop, so a slop of 16 becomes 4 px.
		slop = (int) Math.sqrt(slop);
		post(new Runnable() {
			@Override
			public void run() {
				// Posted so that getHeight() is read after the constructor, where it is still 0.
				// Height 800 gives MAX_OVER_Y 100 and LIMIT_Y 80.
				UploadScrollView.MAX_OVER_Y = getHeight() / 8;
				UploadScrollView.LIMIT_Y = getHeight() / 10;
			}
		});
	}

	private boolean isBottom() {
		View v = getChildAt(0);
		int range = v.getHeight() - getHeight();
		int scroll = getScrollY();
		return scroll >= range;
	}

	private void restoreNormal() {
		final ObjectAnimator oa = ObjectAnimator.ofInt(bottom, "height",
				bottom.getHeight(), 0);
		oa.addListener(new DefaultAnimatorListener() {
			@Override
			public void onAnimationStart(final Animator animation) {
				if (UploadScrollView.this.pageListener != null) {
					UploadScrollView.this.pageListener.onRestoreNormal(0,
							UploadScrollView.this.bottom.getHeight());
				}
			}
		});
		oa.setDuration(100);
		oa.start();
	}

	/**
	 * Only a negative y grows the spacer (y -30 gives height 30); anything else collapses it to 0.
	 */
	private void upload(int y) {
		int h = y;
		if (y < 0) {
			h = -y;
		} else {
			h = 0;
		}
		bottom.setHeight(h);
		if (pageListener != null && h > 0) {
			pageListener.onUploadOrPulldown(h, 0);
		}
	}

	/**
	 * Height of the original content, which excludes the spacer.
	 */
	public int getContentHeight() {
		return ((ViewGroup) getChildAt(0)).getChildAt(0).getHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View v = getChildAt(0);
		// Expects exactly one XML child, which is moved into the new wrapper above the spacer.
		removeViewAt(0);
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		addView(ll, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		bottom = new TextView(getContext());
		bottom.setBackgroundColor(Color.TRANSPARENT);
		bottom.setHeight(0);
		ll.addView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.addView(bottom);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// 当按下的时候记录其Y坐标
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// Pull-up is armed only for a gesture that starts at the bottom. isFirst lets the
			// first real move decide the direction.
			if (isBottom()) {
				isShouldOver = true;
				isFirst = true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handle = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveY = ev.getY();
			float dy = moveY - lastY;
			// lastY is not updated here, so small moves add up until they pass the slop.
			if (Math.abs(dy) < slop) {
				// 如果偏移小于滑动识别距离,没有任何改变
				return handle;
			}
			if (isFirst && isShouldOver) {
				// A first move downward disarms pull-up for the rest of the gesture.
				isShouldOver = dy < 0;
				isFirst = false;
			}
			// Keeps sum in step with the spacer, whose height restore() or restoreNormal() may
			// have changed.
			if (sum < 0) {
				// 与底部视图当前的高度保持一致
				sum = -bottom.getHeight();
			}

			// 越接近最大超滑距离,阻力越大
			float overDy = (MAX_OVER_Y + sum) * dy / MAX_OVER_Y;
			if (isShouldOver && (sum < 0 || (sum == 0 && overDy < 0))) {
				if (overDy < 0) {
					// 当前move是继续往上移动的话
					sum += overDy;
					if (Math.abs(sum) > MAX_OVER_Y) {
						sum = -MAX_OVER_Y;
					}
				} else {
					// Moving down uses the full dy with no resistance. sum may go positive, and
					// upload then collapses the spacer to 0.
					sum += dy;
				}
				upload(sum);
				// 完成后直接滚动到最底部
				if (sum < 0) {
					// The scroll range grows with the spacer, so the range is recomputed and the
					// view is jumped to the new end.
					scrollTo(0, getScrollRangeY());
				}

				lastY = moveY;
				// Returns without super, so ScrollView does not scroll for this move.
				return handle;
			} else {

				sum += dy;
			}
			lastY = moveY;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (sum < 0 && isShouldOver) {
				// 超划距离大于LIMIT_Y时执行上拉回调,否则恢复原状
				if (Math.abs(sum) > LIMIT_Y && uploadedListener != null) {
					uploadedListener.onUpload();
				} else {
					restoreNormal();
				}

			}
			sum = 0;
			isShouldOver = false;
			break;
		default:
			break;
		}
		handle = super.onTouchEvent(ev);
		return handle;
	}

	public void restore() {
		// Collapses the spacer at once, without animation and without notifying pageListener.
		bottom.setHeight(0);
	}

	public void setOnScrollChangedListener(
			final OnScrollChangedListener listener) {
		this.mOnScrollChangedListener = listener;
	}

	public void setOnUploadedListener(
			final OnUploadedListener listener) {
		this.uploadedListener = listener;
	}

	public void setPageListener(OnChangePageListener listener) {
		this.pageListener = listener;
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}

	public interface OnUploadedListener {
		void onUpload();
	}
}
