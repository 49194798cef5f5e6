/*
 * Adds a footer that holds a progress spinner and a status text to a ListView. When scrolling
 * stops with the footer flush against the list's bottom edge, it starts the spinner and calls
 * OnUploadListener.onUpload. The spinner running acts as a busy flag, so no new callback fires
 * until stop() is called. hasMoreData(false) shows the end text and blocks further callbacks.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.R;

public class UpLoadListView extends ListView implements
		android.widget.AbsListView.OnScrollListener {
	private View footerView;
	private TextView text;
	private ImageView icon;
	private MaterialProgressDrawable drawable;
	private OnUploadListener listener;
	/**
	 * Filled in by onScroll and used by isBottom to pick the last visible child.
	 */
	private int visibleItemCount;
	private boolean hasMore = true;

	public UpLoadListView(Context context) {
		this(context, null, 0);
	}

	public UpLoadListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UpLoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOnScrollListener(this);
		footerView = LayoutInflater.from(getContext()).inflate(
				R.layout.upload_listview_footer, null);
		text = (TextView) footerView.findViewById(R.id.title);
		icon = (ImageView) footerView.findViewById(R.id.icon);
		drawable = new MaterialProgressDrawable(getContext(), icon);
		icon.setImageDrawable(drawable);
		drawable.setBackgroundColor(Color.TRANSPARENT);
		drawable.showArrow(false);
		drawable.setColorSchemeColors(Color.BLUE);
		addFooterView(footerView);
	}

	private boolean isBottom() {
		// getCount() includes the footer, so this first checks that the footer is the last visible
		// row.
		if (getLastVisiblePosition() == getCount() - 1) {
			int[] locs = new int[2];
			getLocationInWindow(locs);
			int loc0 = locs[1];
			View v = getChildAt(visibleItemCount - 1);
			v.getLocationInWindow(locs);
			// The last child's top must equal the list's top plus its height minus the child's
			// height. Example: list at y 100 with height 800 and footer height 60 needs the
			// footer's top at 840.
			if (locs[1] == loc0 + this.getHeight() - v.getHeight()) {
				return true;
			}
			return false;
		}
		return false;
	}

	public OnUploadListener getListener() {
		return listener;
	}

	public void hasMoreData(boolean b) {
		if (b) {
			icon.setVisibility(View.VISIBLE);
			text.setText("正在加载");
		} else {
			icon.setVisibility(View.GONE);
			text.setText("已无更多数据");
		}
		// Setting this back to true re-enables loading when more data appears.
		hasMore = b;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isBottom() && scrollState == SCROLL_STATE_IDLE
				&& (!drawable.isRunning()) && hasMore) {
			drawable.start();
			if (listener != null) {
				listener.onUpload();
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setColorSchemeColors(final int... color) {
		drawable.setColorSchemeColors(color);
	}

	public void setListener(final OnUploadListener listener) {
		this.listener = listener;
	}

	public void stop() {
		if (drawable != null) {
			drawable.stop();
		}
	}

	public interface OnUploadListener {
		/**
		 * 上拉时调用此回调,停止drawable的动画由调用者决定,和是否有数据加载,需要调用者制定状态
		 */
		void onUpload();
	}
}
