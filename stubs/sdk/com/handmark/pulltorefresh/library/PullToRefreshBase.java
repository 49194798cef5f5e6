// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library): a vertical
// LinearLayout holding a header label, the refreshable view (made by the subclass in
// createRefreshableView) and a footer label. Dragging down while the view is at its top (modes
// PULL_FROM_START, BOTH) or up while it is at its end (BOTH) by more than 48dp and letting go shows
// the refreshing label and calls onPullDownToRefresh / onPullUpToRefresh; onRefreshComplete ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This stub has only three modes; the library also has PULL_FROM_END, MANUAL_REFRESH_ONLY and
     * more, so pulling up needs BOTH here.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The labels are plain TextViews that are shown or hidden; the library instead scrolls in
     * animated loading layouts.
     */
    private static class Label implements ILoadingLayout {
        final TextView view;
        final CharSequence pull;
        CharSequence release = "松开刷新";

        Label(Context context, CharSequence pull) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setVisibility(GONE);
            this.pull = pull;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            release = label;
        }
    }

    private final T refreshableView;
    private final Label header;
    private final Label footer;
    private final int threshold;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    private int pulling; // 1 down from the start, -1 up from the end, 0 none

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new Label(context, "下拉刷新");
        footer = new Label(context, "上拉加载更多");
        refreshableView = createRefreshableView(context, attrs);
        addView(header.view, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer.view, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Only OnRefreshListener2 is taken here; the library also has an overload for the
     * single-callback OnRefreshListener.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * This proxy sets only the release label; the library's proxy also sets the pull and
     * refreshing labels, drawables and typeface.
     */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) {
                    header.setReleaseLabel(label);
                }
                if (includeEnd) {
                    footer.setReleaseLabel(label);
                }
            }
        };
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.view.setVisibility(GONE);
        footer.view.setVisibility(GONE);
    }

    private boolean canPull() {
        return !refreshing && mode != Mode.DISABLED;
    }

    private void checkPull(float dy) {
        if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
            pulling = 1;
        } else if (dy < -touchSlop && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
            pulling = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkPull(ev.getY() - downY);
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0 && canPull()) {
                    checkPull(dy);
                }
                if (pulling != 0) {
                    Label label = pulling > 0 ? header : footer;
                    label.view.setVisibility(VISIBLE);
                    label.view.setText(Math.abs(dy) >= threshold ? label.release : label.pull);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling != 0) {
                    Label label = pulling > 0 ? header : footer;
                    if (Math.abs(dy) >= threshold) {
                        refreshing = true;
                        label.view.setText("正在加载...");
                        if (listener != null && pulling > 0) {
                            listener.onPullDownToRefresh(this);
                        } else if (listener != null) {
                            listener.onPullUpToRefresh(this);
                        }
                    } else {
                        label.view.setVisibility(GONE);
                    }
                }
                pulling = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    header.view.setVisibility(GONE);
                    footer.view.setVisibility(GONE);
                }
                pulling = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
