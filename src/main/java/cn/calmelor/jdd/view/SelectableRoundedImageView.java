/*
 * ImageView that clips its image to a rounded rectangle. The four corner radii are set in dp and
 * converted to pixels.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 四个角可分别设置圆角半径的ImageView
 */
public class SelectableRoundedImageView extends ImageView {

	/**
	 * Pairs of x and y radii in the order top-left, top-right, bottom-right, bottom-left; all zero
	 * gives square corners.
	 */
	private final float[] radii = new float[8];
	private final Path path = new Path();

	public SelectableRoundedImageView(Context context) {
		super(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 以dp为单位设置左上、右上、左下、右下的圆角半径 */
	public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
		float density = getResources().getDisplayMetrics().density;
		radii[0] = radii[1] = leftTop * density;
		radii[2] = radii[3] = rightTop * density;
		// Bottom-right comes before bottom-left here because addRoundRect expects the corners in
		// clockwise order, unlike the parameter order.
		radii[4] = radii[5] = rightBottom * density;
		radii[6] = radii[7] = leftBottom * density;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
		canvas.save();
		// The clip is saved and restored around super.onDraw so it applies only to the image
		// drawing.
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
