/*
 * Styles part of a TextView's text. Each public method wraps the given string in a
 * SpannableStringBuilder, attaches one or two spans over the range begin..end, and sets the result
 * as the view's whole text. The Context overload of setTextViewColorSize only resolves a color
 * resource and delegates to the pixel-value overload. The methods share no state, but each call
 * replaces the view's text, so spans from an earlier call on the same view are lost.
 */
package cn.calmelor.jdd.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

/**
 * 操作textview工具类
 * 
 */
public class TextUtils {

	/**
	 * 设置TextView颜色 (SpannableStringBuilder)
	 * */
	public static void setTextViewColor(int color, TextView tv, String str,
			int begin, int end) {
		SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
				str);
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		// SPAN_EXCLUSIVE_INCLUSIVE extends the span over text inserted at end but not at begin.
		// The range must satisfy 0 <= begin <= end <= str.length(), or setSpan throws; for "Price
		// 99" with begin 6 and end 8, only "99" changes color.
		mSpannableStringBuilder.setSpan(span, begin, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(mSpannableStringBuilder);
	}
	/** textView中间横线 */
	public static void setStrikethrough(int begin, int end, String str,
			TextView tv) {
		SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
				str);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		// Same range rules as setTextViewColor; only the characters from begin up to end get the
		// line.
		mSpannableStringBuilder.setSpan(strikethroughSpan, begin, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(mSpannableStringBuilder);

	}

	/** 设置颜色和大小 */
	public static void setTextViewColorSize(int size, int color, TextView tv,
			String str, int begin, int end) {
		SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
				str);
		// 创建一个颜色对象
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		mSpannableStringBuilder.setSpan(span, begin, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// 添加字体大小
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
		// Both spans cover the same range, so those characters get the color and the absolute size
		// in pixels, while the rest keep the view's own style.
		mSpannableStringBuilder.setSpan(sizeSpan, begin, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(mSpannableStringBuilder);
	}

	/**
	 * 设置颜色和大小
	 * 
	 * @param context
	 *            上下文
	 * @param size
	 *            字体大小，像素值
	 * @param color
	 *            颜色资源id，如：R.color.xxx
	 * @param tv
	 *            TextView控件
	 * @param str
	 *            TextView显示的信息
	 * @param begin
	 *            要改变字体的起始位置
	 * @param end
	 *            要改变字体的终止位置
	 */
	public static void setTextViewColorSize(Context context, int size,
			int color, TextView tv, String str, int begin, int end) {

		// Here color must be a resource id, not a color value; getColor turns it into the ARGB int
		// that the other overload expects.
		setTextViewColorSize(size, context.getResources().getColor(color), tv,
				str, begin, end);
	}

	/**
	 * 设置字体大小
	 * 
	 * @param size
	 *            字体大小，像素值
	 * @param tv
	 *            TextView控件
	 * @param str
	 *            TextView显示的信息
	 * @param begin
	 *            要改变字体的起始位置
	 * @param end
	 *            要改变字体的终止位置
	 */
	public static void setTextViewSize(int size, TextView tv, String str,
			int begin, int end) {
		SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
				str);
		// 添加字体大小
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
		// The size is in pixels, so it does not follow the user's font scale as an sp size would.
		mSpannableStringBuilder.setSpan(sizeSpan, begin, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(mSpannableStringBuilder);
	}

}
