/*
 * ImageView that darkens its image with a translucent black color filter while pressed and removes
 * the filter otherwise.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 缩略图：按下时图片变暗，松开后恢复
 */
public class ThumbnailView extends ImageView {

	public ThumbnailView(Context context) {
		super(context);
	}

	public ThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (isPressed()) {
			// Alpha 80 of 255 gives a black overlay of about 31%.
			setColorFilter(Color.argb(80, 0, 0, 0));
		} else {
			clearColorFilter();
		}
	}
}
