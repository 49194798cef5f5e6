/*
 * A ScrollView that, when dragged down from scroll position 0, moves itself down with
 * offsetTopAndBottom by a damped distance, capped at MAX_OVER_Y below its starting top.
 * onInterceptTouchEvent records the press, feeds it to onTouchEvent, and takes over the gesture
 * once the finger passes the slop; onTouchEvent then tracks the pull in sum. On release, a pull
 * beyond LIMIT_Y calls the refresh listener and leaves the view displaced. A shorter pull animates
 * back to mInitTop, and in either case the gesture flags are reset.
 */
package cn.calmelor.jdd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.calmelor.jdd.itf.OnChangePageListener;
import cn.calmelor.jdd.utils.LogUtils;

public class DownScrollView extends ScrollView {
	private static final String TAG = "UploadScrollView";
	/**
	 * Set by the posted init run to one eighth of this view's own height, with LIMIT_Y at one
	 * tenth; static, so shared by all instances.
	 */
	static int MAX_OVER_Y;
	static int LIMIT_Y;
	private OnRefreshListener refreshListener;
	private float lastY;
	/**
	 * 临界距离
	 */
	private int slop;
	/**
	 * 下拉的累计距离
	 */
	private int sum = 0;
	/**
	 * 滑动前的初始位置
	 */
	private int mInitTop;
	/**
	 * Raw y of the press, the fixed origin the slop is measured from, while lastY moves with each
	 * step.
	 */
	private float mInitY;
	/**
	 * 是否为按下后的第一次滑动
	 */
	private boolean isFirst = true;

	/**
	 * 页面滑动是否在顶部
	 */
	private boolean isShouldOver = false;
	/**
	 * Whether the gesture's first move past the slop went downward; later moves of the same
	 * gesture return this from onInterceptTouchEvent.
	 */
	private boolean intercept = false;
	private boolean first = false;
	/**
	 * Animated value already applied by restoreNormal, so each frame moves the view by the
	 * difference only.
	 */
	int mLastSum = 0;

	private OnChangePageListener pageListener;

	public void setPageListener(OnChangePageListener pageListener) {
		this.pageListener = pageListener;
	}

	public DownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownScrollView(Context context) {
		this(context, null);
	}

	private void dropDown(int offsetY) {
		LogUtils.eS(TAG, "location = " + offsetY);
		if (offsetY < 0) {
			int abs = -offsetY;
		}
		// Clamps the top so it never passes mInitTop + MAX_OVER_Y. With mInitTop 0, MAX_OVER_Y
		// 100, top 90 and offsetY 20, the view moves only 10.
		if (mInitTop + MAX_OVER_Y > getTop() + offsetY)
			offsetTopAndBottom(offsetY);
		else {
			int off = mInitTop + MAX_OVER_Y - getTop();
			offsetTopAndBottom(off);
		}
		if (pageListener != null && offsetY > 0) {
		}
	}

	/**
	 * 获得滑动View的上面View的高度
	 */
	private int getTopViewHeight() {
		return ((ViewGroup) getParent()).getChildAt(0).getHeight();
	}

	private void init() {
		slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		slop = (int) Math.sqrt(slop);
		// 初始化需要load完成之后才能执行
		post(new Runnable() {
			@Override
			public void run() {
				MAX_OVER_Y = getHeight() / 8;
				LIMIT_Y = getHeight() / 10;
			}
		});

	}

	/** 还原一些变量的操作 */
	private void restoreArgu() {
		isShouldOver = false;
		sum = 0;
		first = true;
		isFirst = true;
	}

	/** 返回到原位置 */
	private void restoreNormal() {
		mLastSum = 0;
		// With the top 60 below mInitTop, the value runs from 0 to -60. Each frame offsets by the
		// change since the previous frame, so the view ends exactly at mInitTop.
		ValueAnimator animator = ValueAnimator.ofInt(0, mInitTop - getTop());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int temAdd = (Integer) animation.getAnimatedValue();
				offsetTopAndBottom(temAdd - mLastSum);
				mLastSum = temAdd;
			}
		});
		animator.setDuration(100);
		animator.start();
	}
	
	/**
	 * Child 0 must be a ViewGroup; returns the height of that group's first child.
	 */
	public int getContentHeight(){
		return ((ViewGroup) getChildAt(0)).getChildAt(0).getHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mInitTop = getTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			LogUtils.eS(TAG, "inter.down = " + ev.getRawY());
			mInitTop = getTop();
			mInitY = lastY;
			isFirst = true;
			intercept = false;
			first = true;

			if (getScrollY() == 0) {
				isShouldOver = true;
			}
			// The press is fed to onTouchEvent directly: once interception starts, this view gets
			// the later moves but never got the original down.
			onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (first) {
				LogUtils.eS("TAG", ev.getRawY() + "," + slop + "," + mInitY);
				// Once travel from the press exceeds the slop in either direction, that move is
				// intercepted and the direction is fixed. Below the slop, ScrollView decides.
				// Later moves fall through to default and return intercept.
				intercept = (ev.getRawY() - mInitY) > slop ? true : false;
				if (Math.abs(ev.getRawY() - mInitY) > slop) {
					first = false;
					result = true;
				} else {
					result = super.onInterceptTouchEvent(ev);
				}
				break;
			}
			// 已判断过方向时沿用 intercept
		default:
			result = intercept;
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtils.eS(TAG, "onTouchEvent" + event.getX() + "---"
					+ event.getRawY());
			isFirst = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (sum > LIMIT_Y && isShouldOver) {
				// 刷新
				if (refreshListener != null)
					refreshListener.onRefresh();
			} else if (sum > 0 && isShouldOver) {
				restoreNormal();
			}
			restoreArgu();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getRawY();
			float deltaY = y - lastY;
			// Only small downward steps are swallowed; small upward steps go on to scrolling.
			if (Math.abs(deltaY) < slop
					&& deltaY > 0)
				return true;
			if (isFirst && isShouldOver) {
				isShouldOver = deltaY > 0;
				isFirst = false;
			}
			if (sum > 0) {
				// 重新校正sum值,防止上滑
				LogUtils.eS(TAG, "mInitTop = " + mInitTop + ",sum = " + sum + ",getTop = " + getTop());
				// While pulling, sum is re-read from the actual displacement so it matches where
				// dropDown left the view.
				sum = getTop() - mInitTop;
			}
			if(sum > MAX_OVER_Y)
				sum = MAX_OVER_Y;
			float function = (MAX_OVER_Y - sum) * deltaY / MAX_OVER_Y;
			int temSum = sum;
			// 下拉时 sum 按剩余距离比例递增，不超过 MAX_OVER_Y
			if (isShouldOver && (sum > 0 || (function > 0 && sum == 0))) {
				if (function > 0) {
					sum += function;
					if (sum > MAX_OVER_Y) {
						sum = MAX_OVER_Y;
					}
				} else {
					sum += deltaY;
					if (sum < 0)
						sum = 0;
				}
				// dropDown gets the change in sum, not the total, because offsetTopAndBottom moves
				// the view relative to where it is. Upward moves clamp sum at 0, so the view is
				// never pushed above mInitTop here.
				dropDown(sum - temSum);
				lastY = y;
				return true;
			} else {
				sum += deltaY;
			}
			lastY = y;
		}
		result = super.onTouchEvent(event);
		return result;

	}

	/**
	 * 还原下拉高度.
	 */
	public void restore() {
		// Snaps back to mInitTop at once, without animation.
		offsetTopAndBottom(mInitTop - getTop());
	}
	
	public void setOnRefreshLIstener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		
		public void onRefresh();
	}
}
