/*
 * A vertical LinearLayout that wraps one inflated content view with a header tip above and a
 * footer tip below, and uses scrollTo on itself to pull either tip into view.
 * onInterceptTouchEvent takes a gesture once it passes the touch slop in a direction allowed by
 * canPullDown or canPullUp, and only while state is IDLE. onTouchEvent then follows the finger at
 * half speed. On release it either enters REFRESHING or LOADING and calls the listener, or springs
 * back. refreshFinish or loadmoreFinish must then be called to return state to IDLE.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局。布局里只放一个内容View(实现Pullable时由它决定能否拉动，
 * 否则按它能否继续滚动决定)，头部和尾部提示由本布局自己添加。
 */
public class PullToRefreshLayout extends LinearLayout {

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/** 刷新/加载结果 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * Only IDLE lets a new drag start. REFRESHING and LOADING last until the delayed reset in
	 * finish.
	 */
	private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

	private OnRefreshListener mListener;
	protected TextView headView;
	protected TextView footView;
	private View contentView;
	/**
	 * Height of each tip, 50dp, and also the pull distance that triggers a refresh or load.
	 */
	private final int loadHeight;
	private final int touchSlop;
	private int state = IDLE;
	/**
	 * Y that the pull offset is measured from; it is moved to the point where dragging began.
	 */
	private float downY;
	private boolean dragging;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		loadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content must be the first inflated child, and it is read before the tips are added.
		contentView = getChildAt(0);
		headView = createTip();
		footView = createTip();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, loadHeight);
		// The negative top margin lifts the header above the visible top, so a negative scrollY is
		// needed to show it.
		lp.topMargin = -loadHeight;
		addView(headView, 0, lp);
		// The footer sits below the content and is shown by a positive scrollY.
		addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, loadHeight));
	}

	private TextView createTip() {
		TextView tip = new TextView(getContext());
		tip.setGravity(Gravity.CENTER);
		return tip;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	protected boolean canPullDown() {
		if (contentView instanceof Pullable)
			return ((Pullable) contentView).canPullDown();
		// Without Pullable, pulling down is allowed once the content cannot scroll further up.
		return !contentView.canScrollVertically(-1);
	}

	protected boolean canPullUp() {
		if (contentView instanceof Pullable)
			return ((Pullable) contentView).canPullUp();
		return !contentView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// With an 8 px slop, moving 10 px down while the content is at its top starts a pull;
			// 5 px does not.
			if (state == IDLE && ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp()))) {
				dragging = true;
				// Rebasing downY here makes the pull start from zero instead of jumping by the
				// slop.
				downY = ev.getY();
			}
			break;
		}
		// Once true, the rest of this gesture goes to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Consuming DOWN keeps the rest of the gesture coming here when no child takes it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// 拉动距离减半，模拟阻力
				int offset = (int) ((downY - ev.getY()) / 2);
				// A 120 px drag down gives offset -60. It is clamped to 0 if that direction can no
				// longer be pulled.
				if ((offset < 0 && !canPullDown()) || (offset > 0 && !canPullUp()))
					offset = 0;
				scrollTo(0, offset);
				// A negative offset shows the header, otherwise the footer; each tip's text
				// switches once the pull reaches loadHeight.
				if (offset < 0) {
					headView.setText(-offset >= loadHeight ? "释放立即刷新" : "下拉刷新");
				} else {
					footView.setText(offset >= loadHeight ? "释放立即加载" : "上拉加载更多");
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// A release beyond loadHeight in either direction holds that tip fully in view and
				// notifies the listener. A shorter pull springs back to 0.
				if (getScrollY() <= -loadHeight) {
					state = REFRESHING;
					scrollTo(0, -loadHeight);
					headView.setText("正在刷新...");
					if (mListener != null)
						mListener.onRefresh(this);
				} else if (getScrollY() >= loadHeight) {
					state = LOADING;
					scrollTo(0, loadHeight);
					footView.setText("正在加载...");
					if (mListener != null)
						mListener.onLoadMore(this);
				} else {
					scrollTo(0, 0);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 刷新结束，refreshResult为SUCCEED或FAIL */
	public void refreshFinish(int refreshResult) {
		finish(headView, refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
	}

	/** 加载结束，refreshResult为SUCCEED或FAIL */
	public void loadmoreFinish(int refreshResult) {
		finish(footView, refreshResult == SUCCEED ? "加载成功" : "加载失败");
	}

	private void finish(TextView tip, String text) {
		tip.setText(text);
		// The result text stays visible for 500 ms. Then the layout scrolls back and state returns
		// to IDLE, which allows the next pull.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				state = IDLE;
				scrollTo(0, 0);
			}
		}, 500);
	}
}
