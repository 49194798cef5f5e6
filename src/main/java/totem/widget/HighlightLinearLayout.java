/*
 * Gives a LinearLayout pressed feedback by dropping its alpha to 0.6 whenever its drawable state
 * says pressed, and back to 1 otherwise.
 */
package totem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 按下时变暗的LinearLayout
 */
public class HighlightLinearLayout extends LinearLayout {

    public HighlightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.6f : 1f);
    }
}
