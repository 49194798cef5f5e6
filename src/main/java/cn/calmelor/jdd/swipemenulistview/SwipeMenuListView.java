/*
 * Wraps the caller's adapter so that every row is a MenuLayout, which puts the adapter's view
 * beside a menu parked past its right edge, and reveals that menu by changing the row's scrollX.
 * For each gesture, onInterceptTouchEvent decides whether a tap only closes the open row
 * (mBlocking) or a horizontal drag is taken over (mSwiping). onTouchEvent then drags mTouchView
 * and settles it, recording mOpenView. Menus come from the SwipeMenuCreator when a row layout is
 * first created, so setMenuCreator must be called before rows appear.
 */
package cn.calmelor.jdd.swipemenulistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 可侧滑的列表：横向左滑一行，露出SwipeMenuCreator创建的菜单；点击菜单项回调OnMenuItemClickListener。
 * 同一时间只有一行展开，点击别处先收起展开的那一行。
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/**
		 * @param position 行的位置
		 * @param menu 该行的菜单
		 * @param index 菜单项的下标
		 */
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private final int mTouchSlop;
	private MenuLayout mTouchView;
	/**
	 * Row left open by the last swipe; the next ACTION_DOWN checks it to decide whether to close
	 * it first.
	 */
	private MenuLayout mOpenView;
	private float mDownX, mDownY;
	/**
	 * Row offset captured at ACTION_DOWN, so dragging a row that is already open continues from
	 * menuWidth instead of jumping to 0.
	 */
	private int mStartScrollX;
	private boolean mSwiping;
	/** 这次触摸只用来收起已展开的行 */
	private boolean mBlocking;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The touch code swipes only MenuLayout children, so every row must come from MenuAdapter;
		// passing null clears the adapter without wrapping.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// pointToPosition gives -1 off any row, which makes the index out of range; getChildAt
			// then returns null, so row may be null.
			View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			// Closes the open row when it is still scrolled and the touch lands on another row or
			// left of its visible menu. Example: with row width 1080 and scrollX 300 the menu
			// shows from x 780, so a touch at x 500 closes the row while one at x 900 falls
			// through to the menu button.
			if (mOpenView != null && mOpenView.getScrollX() > 0
					&& (row != mOpenView || mDownX < mOpenView.getWidth() - mOpenView.getScrollX())) {
				mOpenView.smoothScrollTo(0);
				mOpenView = null;
				mBlocking = true;
				// Intercepting at ACTION_DOWN makes the list handle the whole gesture, so no row
				// click fires; mBlocking keeps onTouchEvent swallowing events until the gesture
				// ends.
				return true;
			}
			mTouchView = row instanceof MenuLayout ? (MenuLayout) row : null;
			if (mTouchView != null)
				mStartScrollX = mTouchView.getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// Takes over only for rows that have a menu, and only when horizontal travel exceeds
			// both the slop and the vertical travel. With slop 16, dx 20 and dy 5 start a swipe,
			// while dx 20 and dy 25 leave the list scrolling. Because abs is used, a rightward
			// drag on an open row also counts.
			if (mTouchView != null && mTouchView.menuWidth > 0 && dx > mTouchSlop
					&& dx > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (mBlocking) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				mBlocking = false;
			return true;
		}
		if (!mSwiping)
			return super.onTouchEvent(ev);
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Dragging left raises scrollX. Example: starting offset 0, down at x 800 and now at
			// 650 gives 150. A rightward drag gives a negative value, which the clamp holds at 0,
			// and menuWidth caps the other side.
			int x = mStartScrollX + (int) (mDownX - ev.getX());
			mTouchView.scrollTo(Math.max(0, Math.min(mTouchView.menuWidth, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 滑出超过菜单一半宽度就展开，否则收起
			boolean open = mTouchView.getScrollX() > mTouchView.menuWidth / 2;
			// Halving is integer division and the comparison is strict: with menuWidth 300,
			// scrollX 151 animates to 300 and scrollX 150 animates back to 0.
			mTouchView.smoothScrollTo(open ? mTouchView.menuWidth : 0);
			mOpenView = open ? mTouchView : null;
			mSwiping = false;
			break;
		}
		return true;
	}

	/** 一行：左边是适配器的内容，右边(屏幕外)是菜单 */
	private class MenuLayout extends ViewGroup {
		final View content;
		final SwipeMenu menu;
		final LinearLayout menuView;
		/**
		 * Sum of the item widths, which is also the largest scrollX a row can reach; when the menu
		 * is empty it is 0 and no swipe starts.
		 */
		int menuWidth;
		/**
		 * Reassigned on every getView, so a recycled layout reports the row it currently shows
		 * when one of its menu items is clicked.
		 */
		int position;

		MenuLayout(View content, SwipeMenu menu) {
			super(content.getContext());
			this.content = content;
			this.menu = menu;
			menuView = new LinearLayout(getContext());
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = items.get(i);
				TextView tv = new TextView(getContext());
				tv.setText(item.getTitle());
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(item.getTitleColor());
				if (item.getTitleSize() > 0)
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				tv.setBackgroundDrawable(item.getBackground());
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener != null)
							mOnMenuItemClickListener.onMenuItemClick(position, MenuLayout.this.menu, index);
						smoothScrollTo(0);
					}
				});
				menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
				menuWidth += item.getWidth();
			}
			addView(content);
			addView(menuView);
		}

		void smoothScrollTo(int x) {
			ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(150).start();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			LayoutParams lp = content.getLayoutParams();
			int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(widthMeasureSpec, heightSpec);
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), content.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			content.layout(0, 0, r - l, content.getMeasuredHeight());
			// The menu starts just past the row's right edge. Example: width 1080 and menuWidth
			// 300 put it at x 1080 to 1380, fully shown at scrollX 300.
			menuView.layout(r - l, 0, r - l + menuWidth, content.getMeasuredHeight());
		}
	}

	/** 把每一行的内容包进MenuLayout */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuLayout layout = (MenuLayout) convertView;
			View content = adapter.getView(position, layout == null ? null : layout.content, parent);
			if (layout == null || layout.content != content) {
				// A view can have only one parent, so content still attached to an older layout is
				// detached before it is wrapped again.
				if (content.getParent() != null)
					((ViewGroup) content.getParent()).removeView(content);
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null)
					mMenuCreator.create(menu);
				layout = new MenuLayout(content, menu);
				layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			layout.position = position;
			// A recycled layout may have been left open, so it is reset to closed before reuse.
			layout.scrollTo(0, 0);
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(android.database.DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
