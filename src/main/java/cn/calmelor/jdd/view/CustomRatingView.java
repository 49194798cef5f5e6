/*
 * A RatingBar whose height is fixed to the height of the rating_star1 drawable, and which a styled
 * boolean attribute can make read-only.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RatingBar;

import cn.calmelor.jdd.R;

public class CustomRatingView extends RatingBar {

    private boolean mEnableChangeRate; /* 是否允许改变星级*/

    public CustomRatingView(Context context) {
        this(context, null);
    }

    public CustomRatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingView);
        // Reads index 0 of R.styleable.CustomRatingView; when the attribute is absent the bar
        // stays editable.
        mEnableChangeRate = ta.getBoolean(0, true);
        ta.recycle();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The star bitmap is decoded on every measure pass only to read its height. The incoming
        // width spec is passed through unchanged.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.rating_star1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(bmp.getHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super leaves the touch unconsumed and the rating
        // unchanged.
        if (!mEnableChangeRate)
            return false;
        return super.onTouchEvent(event);

    }
}
