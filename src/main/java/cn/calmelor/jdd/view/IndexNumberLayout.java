/*
 * Sizes itself to its first child (the anchor) and places its second child (the index view) at a
 * point on the anchor, chosen by the index view's gravity and then shifted by a fraction of the
 * index view's own size plus a pixel offset. onMeasure caches both children after FrameLayout has
 * measured them. onLayout lets FrameLayout lay out all children first, then moves only the index
 * view. The custom LayoutParams carry the anchoring values, and the generate and check overrides
 * make every child use that class.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.calmelor.jdd.R;

public class IndexNumberLayout extends FrameLayout {
	public IndexNumberLayout(Context context) {
		super(context);
	}

	public IndexNumberLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexNumberLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private View mAnchorView;

	private View mIndexView;

	/**
	 * A missing gravity attribute reads as NO_GRAVITY, so an index view without one is pinned to
	 * the anchor's top-left corner.
	 */
	private static int resolveAnchoredGravity(int gravity) {
		if (gravity == Gravity.NO_GRAVITY) {
			return Gravity.LEFT | Gravity.TOP;
		}
		return gravity;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Other params fail this check and are converted through
		// generateLayoutParams(ViewGroup.LayoutParams), where the anchoring fields stay at zero.
		return p instanceof LayoutParams;
	}

	@Override
	protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The cast relies on checkLayoutParams, and mIndexView must already have been set by
		// onMeasure.
		LayoutParams lp = (LayoutParams) mIndexView.getLayoutParams();
		int gravity = resolveAnchoredGravity(lp.gravity);
		int vGrav = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		int hGrav = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

		int x = 0;
		int y = 0;
		switch (hGrav) {
		case Gravity.CENTER_HORIZONTAL:
			// Example: anchor left 40 and width 100 give x = 90, the anchor's horizontal centre.
			x = mAnchorView.getLeft()+mAnchorView.getWidth()/2;
			break;
		case Gravity.RIGHT:
		case Gravity.END:
			x = mAnchorView.getRight();
			break;
		case Gravity.LEFT:
		default:
			x = mAnchorView.getLeft();
			break;
		}

		switch (vGrav) {
		case Gravity.CENTER_VERTICAL:
			y =mAnchorView.getTop()+ mAnchorView.getHeight() / 2;
			break;
		case Gravity.BOTTOM:
			y =mAnchorView.getBottom();
			break;
		case Gravity.TOP:
		default:
			y =mAnchorView.getTop();
			break;
		}
		// The percentage scales the index view's own size. With x = 90, width 20,
		// percentHorizontal -0.5 and offset 0, x = 90 - 10 = 80, which centres the view on the
		// anchor point. The int cast truncates toward zero.
		x = (int) (x + lp.percentHorizontal * mIndexView.getWidth() + lp.offsetHorizontal);
		y = (int) ( y + lp.percentVertical * mIndexView.getHeight() + lp.offsetVertical);
		// Keeps the size FrameLayout gave the view and changes only its position.
		mIndexView.layout(x,y, x+mIndexView.getWidth(), y+mIndexView.getHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only logs; a third child is still laid out by FrameLayout but is not anchored.
		if (getChildCount() > 2) {
			Log.e("TAG", getClass().getSimpleName() + " child count > 2");
		}
		mAnchorView = getChildAt(0);
		mIndexView = getChildAt(1);
		// The container's size ignores the index view, so an index view shifted outside the anchor
		// lies outside these bounds.
		setMeasuredDimension(mAnchorView.getMeasuredWidth(),
				mAnchorView.getMeasuredHeight());
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
	    /**
	     * This field hides FrameLayout.LayoutParams.gravity. super.onLayout uses the inherited
	     * layout_gravity, while the anchored placement reads this one.
	     */
	    int gravity;
	    float offsetHorizontal;
	    float offsetVertical ;
	    float percentHorizontal;
	    float percentVertical;
	
	    public LayoutParams(int width, int height){
	    	super(width,height);
	    }
	    public LayoutParams(Context c,AttributeSet attrs){
	    	super(c,attrs);
	    	 TypedArray a = c.obtainStyledAttributes(attrs,
	                 R.styleable.IndexNumberLayout_LayoutParams);
	         // Attributes are read by index 0 to 4 in the styleable's order. Offsets are raw
	         // floats that are added as pixels.
	         gravity = a.getInteger(0, Gravity.NO_GRAVITY);
	         offsetHorizontal = a.getFloat(1, 0f);
	         offsetVertical = a.getFloat(2, 0f);
	         percentHorizontal = a.getFloat(3, 0f);
	         percentVertical = a.getFloat(4, 0f);
	         a.recycle();
	    }
	    public LayoutParams(ViewGroup.LayoutParams lp){
	    	super(lp);
	    }
	    public LayoutParams(ViewGroup.MarginLayoutParams lp){
	    	super(lp);
	    }
	}
}
