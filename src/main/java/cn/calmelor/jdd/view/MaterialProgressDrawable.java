/*
 * Draws a 270-degree arc, optionally over a filled circle and with a dot at its end, and spins it
 * with an endless ValueAnimator. Each animator update stores the angle in rotation, moves
 * colorIndex on when the angle wraps, and invalidates both this drawable and the parent view. draw
 * reads rotation, colorIndex and the alpha from setAlpha, so nothing moves until start is called.
 */
package cn.calmelor.jdd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 圆形转圈的加载动画：一段旋转的圆弧，每转一圈换一种颜色，可在弧端画一个小箭头
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

	private final View parent;
	private final int size;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ValueAnimator animator;
	private int backgroundColor = Color.TRANSPARENT;
	private int[] colors = { Color.BLACK };
	private boolean showArrow;
	private float rotation;
	private int colorIndex;
	private int alpha = 255;

	public MaterialProgressDrawable(Context context, View parent) {
		this.parent = parent;
		// Intrinsic size is 40dp, and the stroke is a sixteenth of it: 120 px at density 3 gives a
		// 7.5 px stroke.
		size = (int) (40 * context.getResources().getDisplayMetrics().density);
		paint.setStrokeWidth(size / 16f);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		animator = ValueAnimator.ofFloat(0, 360);
		animator.setDuration(1332);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// A value below the previous one means the 0-360 cycle restarted, so one full turn
				// ended and the next color is picked.
				if (value < rotation) {
					colorIndex = (colorIndex + 1) % colors.length;
				}
				rotation = value;
				invalidateSelf();
				// invalidateSelf only reaches a callback if one is set, so the parent view is
				// redrawn directly as well.
				MaterialProgressDrawable.this.parent.invalidate();
			}
		});
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
		invalidateSelf();
	}

	public void showArrow(boolean show) {
		showArrow = show;
		invalidateSelf();
	}

	public void setColorSchemeColors(int... colors) {
		// Needs at least one color, because draw and the update listener index into this array;
		// colorIndex is reset so it stays in range.
		this.colors = colors;
		colorIndex = 0;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		android.graphics.Rect b = getBounds();
		// Using the smaller side keeps the circle inside non-square bounds, and r also sets the
		// arc inset.
		float r = Math.min(b.width(), b.height()) / 2f;
		if (backgroundColor != Color.TRANSPARENT) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backgroundColor);
			// Scales the color's own alpha by the drawable alpha: a color alpha of 255 with
			// drawable alpha 128 gives 255 * 128 / 255 = 128.
			paint.setAlpha(Color.alpha(backgroundColor) * alpha / 255);
			canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, paint);
		}
		// An inset of r / 2.5 leaves the arc with a radius of 0.6 r inside the background circle.
		float inset = r / 2.5f;
		RectF arc = new RectF(b.exactCenterX() - r + inset, b.exactCenterY() - r + inset,
				b.exactCenterX() + r - inset, b.exactCenterY() + r - inset);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(colors[colorIndex]);
		paint.setAlpha(Color.alpha(colors[colorIndex]) * alpha / 255);
		// The sweep stays at 270 degrees, so only the start angle moves.
		canvas.drawArc(arc, rotation, 270, false, paint);
		if (showArrow) {
			// The end point sits at angle rotation + 270 on the arc's oval. A filled dot, 1.5
			// stroke widths in radius, is drawn there.
			double end = Math.toRadians(rotation + 270);
			float x = (float) (arc.centerX() + arc.width() / 2 * Math.cos(end));
			float y = (float) (arc.centerY() + arc.height() / 2 * Math.sin(end));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(x, y, paint.getStrokeWidth() * 1.5f, paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		// The value is kept in a field because draw overwrites the paint alpha for each shape
		// using it.
		this.alpha = alpha;
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void start() {
		animator.start();
	}

	@Override
	public void stop() {
		animator.cancel();
		// Resetting rotation makes the next start begin at angle zero, while colorIndex is kept.
		rotation = 0;
		invalidateSelf();
	}

	@Override
	public boolean isRunning() {
		return animator.isRunning();
	}
}
