/*
 * Dims to 60% opacity while pressed and returns to full opacity otherwise, updated on each
 * drawable state change; only the layout-inflation constructor exists.
 */
package totem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按下时变暗的按钮
 */
public class HighlightButton extends Button {

    public HighlightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.6f : 1f);
    }
}
