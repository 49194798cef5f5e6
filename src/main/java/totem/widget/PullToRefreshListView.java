/*
 * A ListView with a header the user drags down to trigger a refresh, and a footer that triggers
 * loading more when scrolling stops at the end. onTouchEvent moves through the states DONE, PULL,
 * RELEASE and REFRESHING; setState redraws the header for each, and the header's top padding
 * slides it in and out. The owner receives onRefresh and onLoadMore through the listener and must
 * call refreshComplete and loadMoreComplete to re-arm each action.
 */
package totem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import totem.common.R;
import totem.util.DateUtils;

/**
 * 下拉刷新、滑到底部加载更多的ListView
 * 头部布局 totem_refresh_header，底部布局 totem_load_more
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface PullToRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * In DONE the header is hidden by a top padding of minus its height; PULL and RELEASE follow
     * the finger; REFRESHING pins the header fully shown until refreshComplete.
     */
    private static final int DONE = 0; // 头部隐藏
    private static final int PULL = 1; // 下拉中
    private static final int RELEASE = 2; // 松开即可刷新
    private static final int REFRESHING = 3; // 刷新中

    private final View header;
    private final View arrow;
    private final View headerProgress;
    private final TextView headerText;
    private final TextView updateTime;
    private final View loadMore;
    /**
     * Measured once, unconstrained, in the constructor; it serves both as the hiding offset and as
     * the pull distance that arms a release.
     */
    private final int headerHeight;

    private PullToRefreshListener listener;
    private boolean canRefresh;
    private boolean canLoadMore;
    /**
     * Blocks repeat onLoadMore calls until loadMoreComplete clears it.
     */
    private boolean loadingMore;
    private int state = DONE;
    private boolean tracking;
    private float startY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.totem_refresh_header, this, false);
        arrow = header.findViewById(R.id.drag_arrow);
        headerProgress = header.findViewById(R.id.progress_bar);
        headerText = (TextView) header.findViewById(R.id.text);
        updateTime = (TextView) header.findViewById(R.id.update_time);
        // The header isn't laid out yet, so it is measured by hand; without this its measured
        // height would still be 0.
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        addHeaderView(header, null, false);
        View footer = inflater.inflate(R.layout.totem_load_more, this, false);
        loadMore = footer.findViewById(R.id.load_more);
        addFooterView(footer, null, false);
        setState(DONE);
        loadMore.setVisibility(GONE);
        setOnScrollListener(this);
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        loadMore.setVisibility(canLoadMore ? VISIBLE : GONE);
    }

    /**
     * 刷新完成，updateTime 为 null 时显示当前时间
     */
    public void refreshComplete(String time) {
        setState(DONE);
        // A null time shows the current time as MM-dd HH:mm.
        updateTime.setText("最后更新：" + (time != null ? time : DateUtils.formatDate("MM-dd HH:mm", System.currentTimeMillis())));
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    private void setState(int newState) {
        state = newState;
        arrow.setVisibility(state == REFRESHING ? GONE : VISIBLE);
        arrow.setRotation(state == RELEASE ? 180 : 0);
        headerProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
        headerText.setText(state == RELEASE ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
        // Padding is set here only for DONE and REFRESHING; during PULL and RELEASE, onTouchEvent
        // sets it from the finger's distance.
        if (state == DONE) {
            setHeaderPadding(-headerHeight);
        } else if (state == REFRESHING) {
            setHeaderPadding(0);
        }
    }

    private void setHeaderPadding(int top) {
        header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canRefresh && state != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Tracking can start on DOWN or on a later MOVE, so a drag that first scrolls
                    // the list back to its top can carry on into a pull; the first row must be
                    // fully in view.
                    if (!tracking && getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0) {
                        tracking = true;
                        startY = ev.getY();
                    }
                    if (tracking && ev.getAction() == MotionEvent.ACTION_MOVE) {
                        // The pull moves at half the finger's speed. With a 100 px header, a 150
                        // px drag gives offset 75, PULL and padding -25; a 240 px drag gives
                        // offset 120, RELEASE and padding 20.
                        int offset = (int) ((ev.getY() - startY) / 2);
                        if (offset > 0) {
                            setState(offset >= headerHeight ? RELEASE : PULL);
                            setHeaderPadding(offset - headerHeight);
                            setSelection(0);
                            // Consuming the move stops ListView from scrolling, while
                            // setSelection(0) holds the top in place.
                            return true;
                        } else if (state != DONE) {
                            // Dragging back above the start point hides the header again.
                            setState(DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    // Only a release past the threshold refreshes; a short pull just snaps the
                    // header away.
                    if (state == RELEASE) {
                        setState(REFRESHING);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else if (state == PULL) {
                        setState(DONE);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this fires only when the footer row is
        // visible and scrolling has stopped, and never during a refresh or an unfinished load.
        if (scrollState == SCROLL_STATE_IDLE && canLoadMore && !loadingMore && state != REFRESHING
                && listener != null && getLastVisiblePosition() == getCount() - 1) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
