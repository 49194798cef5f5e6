/*
 * Draws the ImageView's bitmap as a circle. For a BitmapDrawable, onDraw copies the bitmap into
 * the field bitmap, and drawCircle paints a white filled circle, then the bitmap reshaped by
 * BitmapUtils.small and BitmapUtils.toRoundCorner inside the circle's bounding square. Each draw
 * makes a new copy of the bitmap.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.calmelor.jdd.imageview.BitmapUtils;

public class MyFormItemImageView extends ImageView {

	private Bitmap bitmap;

	public MyFormItemImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyFormItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyFormItemImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 清空画布
		canvas.drawColor(Color.TRANSPARENT);
		// Only a BitmapDrawable is drawn as a circle. Any other drawable, or none, is left to
		// super.onDraw. For a BitmapDrawable super.onDraw is not called, so only drawCircle
		// paints the image.
		if (!(getDrawable() instanceof BitmapDrawable)) {
			super.onDraw(canvas);
			return;
		}
		bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		// The copy is a mutable ARGB_8888 bitmap separate from the one the drawable holds, so the
		// steps in drawCircle do not touch the drawable's own bitmap.
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		try {
			drawCircle(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawCircle(Canvas canvas) {
		int myX = getWidth() / 2;// 圆心横坐标
		int myY = getHeight() / 2;// 圆心纵坐标
		// The radius depends only on the width. For a view 200 wide and 300 high, the center is
		// (100, 150) and the radius is 100, so the circle spans y 50 to 250.
		int radius = getWidth() / 2;// 圆的半径
		// ------------画一个填充的圆----------------
		Paint fillPaint = new Paint();// 创建一个画笔
		fillPaint.setStyle(Paint.Style.FILL);// 画笔设置为：填充
		fillPaint.setColor(Color.WHITE);// 画笔颜色白色
		fillPaint.setAntiAlias(true);// 抗锯齿
		fillPaint.setStrokeWidth(2);
		canvas.drawCircle(myX, myY, radius, fillPaint);// 画圆
		// 将图片缩放到控件大小并裁成圆形
		Bitmap mywbitmap = BitmapUtils.small(bitmap, getHeight(), getWidth());
		mywbitmap = BitmapUtils.toRoundCorner(mywbitmap, 360);
		Paint bitmapPaint = new Paint();
		bitmapPaint.setStyle(Paint.Style.FILL);
		bitmapPaint.setColor(Color.rgb(255, 140, 179));// 这只画笔颜色,该颜色不是背景颜色
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setStrokeWidth(2);
		// 在圆的外接正方形内绘制圆形图片
		canvas.drawBitmap(mywbitmap, null, new RectF(myX - radius, myY - radius,
				myX + radius, myY + radius), bitmapPaint);
		// 再绘制一次
		canvas.drawBitmap(mywbitmap, null, new RectF(myX - radius, myY -
				radius, myX + radius, myY + radius), bitmapPaint);
	}
}
