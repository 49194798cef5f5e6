package cn.calmelor.jdd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：有焦点且有文字时右侧显示一个叉，点击清空文字
 */
public class EditTextWithDel extends EditText {

	private final Drawable delDrawable;

	public EditTextWithDel(Context context) {
		this(context, null);
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		delDrawable = new DelDrawable((int) (20 * getResources().getDisplayMetrics().density));
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDelDrawable();
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDelDrawable();
	}

	private void updateDelDrawable() {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? delDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == delDrawable
				&& event.getX() > getWidth() - getPaddingRight() - delDrawable.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 灰色圆底上的白色叉 */
	private static class DelDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		DelDrawable(int size) {
			setBounds(0, 0, size, size);
			paint.setStrokeWidth(size / 10f);
		}

		@Override
		public void draw(Canvas canvas) {
			float r = getBounds().width() / 2f;
			paint.setColor(0xFFBBBBBB);
			canvas.drawCircle(r, r, r, paint);
			paint.setColor(0xFFFFFFFF);
			float a = r * 0.45f;
			canvas.drawLine(r - a, r - a, r + a, r + a, paint);
			canvas.drawLine(r - a, r + a, r + a, r - a, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(android.graphics.ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return android.graphics.PixelFormat.TRANSLUCENT;
		}
	}
}
