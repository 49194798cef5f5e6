package cn.calmelor.jdd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.calmelor.jdd.R;

/**
 * Holds the placement settings that IndexNumberLayout reads for its second child.
 */
public class IndexNumberLayout$LayoutParams extends FrameLayout.LayoutParams {
    int gravity;
    float offsetHorizontal;
    float offsetVertical ;
    float percentHorizontal;
    float percentVertical;
	
    public IndexNumberLayout$LayoutParams(int width, int height){
    	super(width,height);
    }
    public IndexNumberLayout$LayoutParams(Context c,AttributeSet attrs){
    	super(c,attrs);
    	 TypedArray a = c.obtainStyledAttributes(attrs,
                 R.styleable.IndexNumberLayout_LayoutParams);
         // Attributes are read by styleable index. Missing ones give no gravity and zero offsets
         // and percents.
         gravity = a.getInteger(0, Gravity.NO_GRAVITY);
         offsetHorizontal = a.getFloat(1, 0f);
         offsetVertical = a.getFloat(2, 0f);
         percentHorizontal = a.getFloat(3, 0f);
         percentVertical = a.getFloat(4, 0f);
         a.recycle();
    }
    /**
     * Params converted from other types keep no gravity and zero offsets and percents.
     */
    public IndexNumberLayout$LayoutParams(ViewGroup.LayoutParams lp){
    	super(lp);
    }
    public IndexNumberLayout$LayoutParams(ViewGroup.MarginLayoutParams lp){
    	super(lp);
    }
}
