/*
 * Builds one TextView tab per page of a ViewPager's adapter inside a horizontal LinearLayout, then
 * keeps the tab colors, scroll position and a 2dp underline in step with the pager. setViewPager
 * must come first, because notifyDataSetChanged reads pager. Page-scroll callbacks store the page
 * and swipe fraction in currentPosition and currentOffset. Both scrollToTab and onDraw read that
 * pair, so the strip scrolls and the underline slides while the user swipes. A tab click passes
 * the scrollable flag and the optional listener before it calls setCurrentItem.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的标签栏：标签文字取自适配器的getPageTitle，当前页的标签下画一条指示线，点击标签切换页面
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** 点击标签时回调，返回true表示这次点击已被处理，不再切换页面 */
	public interface OnPageTabClickListener {
		boolean onPageTabClick(View tab, int position);
	}

	private static final int COLOR_SELECTED = 0xFFF25752;
	private static final int COLOR_NORMAL = 0xFF333333;

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	/**
	 * May be null. When it returns true, the tab click does not change the page.
	 */
	private OnPageTabClickListener listener;
	private boolean scrollable = true;
	private int currentPosition;
	private float currentOffset;
	private final int indicatorHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stretches the tab container to the strip width so weighted tabs can share it.
		setFillViewport(true);
		// Required for onDraw, which paints the indicator, to run on this ViewGroup.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		paint.setColor(COLOR_SELECTED);
	}

	public void setListener(OnPageTabClickListener listener) {
		this.listener = listener;
	}

	/** false时标签不响应点击，标签栏也不能滑动 */
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the page to the left of the swipe and positionOffset its 0..1
				// fraction towards the next page.
				currentPosition = position;
				currentOffset = positionOffset;
				scrollToTab();
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				// Text colors follow only the selected page and are updated once per selection,
				// not once per scroll frame.
				updateTabStyles();
			}
		});
		// Builds the tabs at once, so the pager needs its adapter set beforehand; a null adapter
		// leaves the strip empty.
		notifyDataSetChanged();
	}

	/** 重新按适配器的标题生成标签 */
	public void notifyDataSetChanged() {
		// Rebuilds every tab from scratch, so call it after pages or titles change.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Copied to a final local so each click listener captures its own tab index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					getResources().getDisplayMetrics());
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// While scrolling is disabled, clicks are dropped before the listener sees
					// them.
					if (!scrollable)
						return;
					if (listener != null && listener.onPageTabClick(v, position))
						return;
					pager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 shares the row evenly; onMeasure may switch this to wrap
			// content.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Resetting both values puts the indicator under the current page with no partial slide.
		currentPosition = pager.getCurrentItem();
		currentOffset = 0;
		updateTabStyles();
		invalidate();
	}

	/**
	 * Uses pager.getCurrentItem and not currentPosition, because currentPosition is the page left
	 * of an ongoing swipe.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? COLOR_SELECTED
					: COLOR_NORMAL);
		}
	}

	private void scrollToTab() {
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			// Centers the tab, shifted by the swipe fraction: tab left 300, width 100, offset 0.5
			// and strip width 400 give 300 + 50 - 150 = 200.
			scrollTo(tab.getLeft() + (int) (currentOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 标签放得下时平分宽度，放不下时按内容宽度排列并可横向滑动
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int needed = 0;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			// Each tab is measured without limits to get its natural text width.
			tab.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			needed += tab.getMeasuredWidth();
		}
		// A 720 px strip with four tabs of 150 px needs 600, so the tabs expand equally; at 200 px
		// each they wrap content and the strip scrolls.
		boolean expand = needed <= width;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabsContainer.getChildAt(i).getLayoutParams();
			lp.width = expand ? 0 : LayoutParams.WRAP_CONTENT;
			lp.weight = expand ? 1 : 0;
		}
		// Runs after the params change so the container measures with the new widths.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tab at this position, as with an empty adapter, no indicator is drawn.
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null)
			return;
		float left = tab.getLeft(), right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (next != null && currentOffset > 0) {
			// Both edges move toward the next tab: current 0..100, next 100..250 and offset 0.4
			// give 40..160.
			left += currentOffset * (next.getLeft() - left);
			right += currentOffset * (next.getRight() - right);
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When not scrollable, the strip neither takes nor handles drags. The tabs still receive
		// touches, but their click handler returns early.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}
}
