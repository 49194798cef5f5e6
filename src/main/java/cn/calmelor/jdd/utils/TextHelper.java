/*
 * Measures text with StaticLayout and Paint, and styles a range of a TextView's text with spans.
 * The measuring methods build a fresh TextPaint at the given pixel size, lay the text out at the
 * given width, and read the line count, widest line or height from that layout. The styling
 * methods each wrap the whole string in a new SpannableStringBuilder, attach spans to [start, end)
 * and replace the TextView's text, so styling from an earlier call is lost.
 */
package cn.calmelor.jdd.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class TextHelper {

	/**
	 * 通过计算,获取内容的行数
	 * 
	 * @param content
	 *            要计算的内容
	 * @param textSize
	 *            字体大小 单位px
	 * @param maxWidth
	 *            内容最大宽度 单位px
	 * */
	public static int getLineCount(CharSequence content, float textSize,
			float maxWidth, DisplayMetrics dm) {
		TextPaint textPaint = new TextPaint();
		// COMPLEX_UNIT_PX returns textSize unchanged, so dm does not scale it.
		textPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, textSize, dm));
		// A spacing multiplier of 1 and extra spacing of 0 give plain line height, and includepad
		// true adds font padding. maxWidth is truncated to an int, so 100.9 wraps at 100.
		StaticLayout mNameLayoutMeasure = new StaticLayout(content, textPaint,
				(int) maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

		return mNameLayoutMeasure.getLineCount();
	}

	/**
	 * 通过计算,获取内容的最大宽度
	 * 
	 * @param content
	 *            要计算的内容
	 * @param textSize
	 *            字体大小 单位px
	 * @param maxWidth
	 *            内容最大宽度 单位px
	 * */
	public static float getMaxWidth(String content, float textSize,
			DisplayMetrics dm, int maxWidth) {
		float maxlineWidth = 0;
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, textSize, dm));
		StaticLayout mNameLayoutMeasure = new StaticLayout(content, textPaint,
				maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
		// The result is the widest wrapped line, which can be narrower than maxWidth when every
		// line breaks early.
		for (int i = 0; i < mNameLayoutMeasure.getLineCount(); i++) {
			maxlineWidth = Math.max(maxlineWidth,
					mNameLayoutMeasure.getLineWidth(i));
		}
		return maxlineWidth;
	}

	/**
	 * 通过计算,获取单行文字的高度
	 * 
	 * @param textSize
	 *            字体大小 单位px
	 * */
	public static float getSingleLineTextHeight(float textSize,
			DisplayMetrics dp2) {
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, textSize, dp2));
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// top is negative (above the baseline) and bottom is positive, so their difference is the
		// full font extent, which is larger than ascent plus descent.
		float height = fontMetrics.bottom - fontMetrics.top;
		return height;
	}

	public static float getSingleLineTextWidth(String string, int textSize) {
		// Null or empty text measures 0. Otherwise leading and trailing whitespace is trimmed
		// before measuring, and textSize is taken as pixels with the default typeface.
		if (TextUtils.isEmpty(string)) {
			return 0f;
		}
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(string.trim());
	}
	
	/**
	 * 通过计算,获取内容的高度
	 * 
	 * @param content
	 *            要计算的内容
	 * @param textSize
	 *            字体大小 单位px
	 * @param maxWidth
	 *            内容最大宽度 单位px
	 * */
	public static int getTextHeight(String content, float textSize,
			int maxWidth, DisplayMetrics dp2) {
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, dp2));
		// getHeight covers every wrapped line plus the top and bottom padding that includepad
		// requests.
		StaticLayout mNameLayoutMeasure = new StaticLayout(content, textPaint,
				maxWidth, Layout.Alignment.ALIGN_NORMAL, (float) 1.0, (float) 0.0, true);
		return mNameLayoutMeasure.getHeight();
	}
	

	public static void setStrikethrough(int startPosition, int lastPosition, String text,
			TextView textView) {
		SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
				StrikethroughSpan span = new StrikethroughSpan();
				// SPAN_EXCLUSIVE_INCLUSIVE means text inserted later at the end of the range joins
				// the span, but text inserted at its start does not. Indices outside the text
				// throw IndexOutOfBoundsException.
				spannableString.setSpan(span, startPosition, lastPosition, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(spannableString);
		return ;
	}
	public static void setTextClick(final View.OnClickListener listener,
			TextView textView, String text, int startPosition, int lastPosition,
			final int color, final boolean isUnderLine, int highlightColor,
			final int textSize) {
		SpannableStringBuilder spanBuider = new SpannableStringBuilder(text);
		ClickableSpan clickSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// A null listener leaves the span styled but inert on click.
				if (listener != null) {
					listener.onClick(widget);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Replaces the default ClickableSpan styling (link color and underline) with the
				// given color, pixel size and underline flag.
				ds.setColor(color);
				ds.setTextSize(textSize);
				ds.setUnderlineText(isUnderLine);
			}
		};
		spanBuider.setSpan(clickSpan, startPosition, lastPosition,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// Without LinkMovementMethod, the TextView does not send touches to a ClickableSpan, so
		// onClick would never run.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// highlightColor paints the span's background while it is pressed or selected.
		textView.setHighlightColor(highlightColor);
		textView.setText(spanBuider);
	}

	public static void setTextViewColor(int color, TextView textView,
			String inString, int start, int end) {
		SpannableStringBuilder fontSpan = new SpannableStringBuilder(inString);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		fontSpan.setSpan(colorSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(fontSpan);
	}

	public static void setTextViewColorId(Context context, int colorId,
			TextView textView, String inString, int start, int end) {
		// Resources.getColor resolves the color resource id to an ARGB value before delegating.
		setTextViewColor(context.getResources().getColor(colorId), textView,
				inString, start, end);
	}

	public static void setTextViewColorSize(int size, int color,
			TextView textView, String inString, int start, int end) {
		SpannableStringBuilder fontSpan = new SpannableStringBuilder(inString);
		fontSpan.setSpan(new ForegroundColorSpan(color), start, end,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// Both spans cover the same range; AbsoluteSizeSpan(int) takes pixels.
		fontSpan.setSpan(new AbsoluteSizeSpan(size), start, end,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(fontSpan);
	}

	public static void setTextViewColorSize(Context context, int size,
			int colorId, TextView textView, String inString, int start, int end) {
		setTextViewColorSize(size, context.getResources().getColor(colorId),
				textView, inString, start, end);
	}

	public static void setTextViewSize(int size, TextView textView,
			String inString, int start, int end) {
		SpannableStringBuilder fontSpan = new SpannableStringBuilder(inString);
		fontSpan.setSpan(new AbsoluteSizeSpan(size), start, end,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(fontSpan);
	}

}
