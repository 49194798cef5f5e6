/*
 * A WebView that turns a downward drag, begun at scroll position 0, into a damped pull shown by
 * growing the first child of its DownRefreshLinearLayout parent. Each move adds a share of the
 * finger's travel, and that share shrinks as the pull nears MAX_OVER_Y. On release, a pull beyond
 * LIMIT_Y calls the parent's refresh listener, and a shorter one animates the spacer back to zero.
 * Moves that belong to a pull are consumed here and never reach WebView scrolling.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.calmelor.jdd.itf.DefaultAnimatorListener;
import cn.calmelor.jdd.itf.OnChangePageListener;
import cn.calmelor.jdd.utils.CommonUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 添加WebView 与 ScrollView 相同的下拉方案
 */
public  class DownRefreshWebView extends WebView {
	private static final String TAG = "CustomWebView";
    /**
     * Static, so all instances share these values; each posted init run overwrites them with a
     * share of the screen height.
     */
    static int MAX_OVER_Y = 400;
    static int LIMIT_Y = 200;

	private float lastY;
	/**
	 * 临界距离
	 */
	private int touchSlop;
	/**
	 * 下拉的累计距离
	 */
	private int sum = 0;
	/**
	 * 是否为按下后的第一次滑动
	 */
	private boolean isFirst;
	
	/**
	 * 页面滑动是否在顶部
	 */
	private boolean isShouldOver = false;

    OnChangePageListener pageListener;
    public void setOnChangePageListener(OnChangePageListener listener){
        this.pageListener = listener;
    }

	public DownRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownRefreshWebView(Context context) {
		this(context, null);
	}

	/**
	 * Assumes the parent's child 0 is a TextView. Negative offsets are clamped to 0, and only
	 * positive ones are reported, with type 1.
	 */
	private void dropDown(int offsetY) {
		TextView mTopView = (TextView) ((ViewGroup)getParent()).getChildAt(0);
        if(offsetY < 0)
            offsetY = 0;
        mTopView.setHeight(offsetY);
        if(pageListener != null && offsetY > 0) {
            pageListener.onUploadOrPulldown(offsetY, 1);
        }
    }

	/**
	 * 获得滑动View的上面View的高度
	 */
	private int getTopViewHeight() {
		return ((ViewGroup)getParent()).getChildAt(0).getHeight();
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
		// Square root of the platform touch slop; for example, a slop of 16 gives 4 pixels.
		touchSlop = (int)Math.sqrt(touchSlop);
        // 初始化需要load完成之后才能执行
        post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until the message queue runs, after construction has
                // finished.
                MAX_OVER_Y = CommonUtils.getScreenHeight(getContext())/8;
                LIMIT_Y = CommonUtils.getScreenHeight(getContext())/10;
            }
        });
	}

	/** 返回到原位置 */
	private void restoreNormal() {
    	// 返回到原位置
    	final TextView mTopView = (TextView) ((ViewGroup)getParent()).getChildAt(0);
		// Animates the spacer's height from its current value to 0 over 100 ms. The start listener
		// reports the height the animation starts from.
		ObjectAnimator anim = ObjectAnimator.ofInt(mTopView, "height",
		 mTopView.getHeight(), 0);
		anim.addListener(new DefaultAnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if(pageListener != null)
					pageListener.onRestoreNormal(1, mTopView.getHeight());
			}
		});
		anim.setDuration(100);
		anim.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// While the spacer has height this view sits lower, so the spacer height is added to y. y
		// is then measured from the parent's top and does not jump as the growing spacer pushes
		// this view down.
		if (getTopViewHeight() > 0)
			event.setLocation(event.getX(), event.getY() + getTopViewHeight());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();

			isFirst = true;
            // Only a press at the very top can start a pull.
            if(getScrollY() == 0){
                isShouldOver = true;
            }
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// After a refresh the spacer is left open, and collapsing it is up to the caller
			// through restore. Both branches then reset the pull state.
			if (sum > LIMIT_Y && isShouldOver) {
				// 刷新
				DownRefreshLinearLayout wrap = ((DownRefreshLinearLayout)getParent());
				if (wrap.getListener() != null)
					wrap.getListener().onRefresh();
			} else if(sum > 0 && isShouldOver) {
				restoreNormal();
			}
			isShouldOver = false;
			sum = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			float deltaY = y - lastY;
            // Moves under the slop are consumed without updating lastY, so small steps add up
            // until they pass the threshold.
            if(Math.abs(deltaY) < touchSlop){
                return true;
            }
			// The first move past the slop decides the gesture; an upward first move disables
			// pulling until the next press.
			if (isFirst && isShouldOver){
                isShouldOver = deltaY > 0;
                isFirst = false;
            }
			if (sum > 0) {
				// 重新校正sum值,防止上滑
				sum = getTopViewHeight();
			}
			// Damping example: with MAX_OVER_Y 400, sum 100 and deltaY 20, function is 300*20/400
			// = 15, so sum becomes 115. At sum 400 it adds nothing. The compound assignment
			// truncates the float to int, and upward moves add the raw delta instead.
			float function = (MAX_OVER_Y - sum) * deltaY/MAX_OVER_Y;
			// 下拉时 sum 按剩余距离比例递增，不超过 MAX_OVER_Y
			if (isShouldOver && (sum > 0 || (function > 0 && sum == 0))) {
				if(function > 0) {
					sum += function;
                    if (sum > MAX_OVER_Y) {
                        sum = MAX_OVER_Y;
                    }
				} else {
					sum += deltaY;
				}
				dropDown(sum);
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
	public void restore(){
		// Snaps the spacer to zero height without animation.
		TextView textView =  (TextView)((ViewGroup)getParent()).getChildAt(0);
        textView.setHeight(0);
	}


}
