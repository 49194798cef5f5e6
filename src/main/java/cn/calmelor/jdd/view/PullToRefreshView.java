/*
 * Adapts PullToRefreshLayout to separate header and footer listeners by registering itself as the
 * layout's listener. A direction can be pulled only while its listener is set and it is not
 * locked. Starting either a refresh or a load locks both directions, and they stay locked until
 * unlockHeader and unlockFooter are called, whatever the finish calls do.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载的布局(头部/尾部各自的监听)。开始刷新或加载后头部和尾部都被锁住，
 * 数据回来后由调用者unlockHeader/unlockFooter解锁才能再次拉动。
 */
public class PullToRefreshView extends PullToRefreshLayout implements PullToRefreshLayout.OnRefreshListener {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean headerLocked;
	private boolean footerLocked;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Because it registers itself, a later setOnRefreshListener call would bypass the header
		// and footer listeners.
		setOnRefreshListener(this);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	@Override
	protected boolean canPullDown() {
		// The listener check also ensures onRefresh has a listener to call, since the parent only
		// reaches onRefresh after canPullDown allowed the drag.
		return !headerLocked && headerListener != null && super.canPullDown();
	}

	@Override
	protected boolean canPullUp() {
		return !footerLocked && footerListener != null && super.canPullUp();
	}

	@Override
	public void onRefresh(PullToRefreshLayout layout) {
		// Both directions are locked, so a load cannot start during a refresh, and the reverse.
		headerLocked = footerLocked = true;
		headerListener.onHeaderRefresh(this);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout layout) {
		headerLocked = footerLocked = true;
		footerListener.onFooterRefresh(this);
	}

	public void onHeaderRefreshComplete() {
		refreshFinish(SUCCEED);
	}

	public void onFooterRefreshComplete() {
		loadmoreFinish(SUCCEED);
	}

	public void unlockHeader() {
		headerLocked = false;
	}

	public void unlockFooter() {
		footerLocked = false;
	}
}
