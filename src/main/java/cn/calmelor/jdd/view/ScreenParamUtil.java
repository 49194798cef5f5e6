/*
 * Reads the current display width in pixels from the context's resources.
 */
package cn.calmelor.jdd.view;

import android.content.Context;

/**
 * 屏幕参数
 */
public class ScreenParamUtil {

	/** 屏幕宽度(px) */
	public static int GetScreenWidthPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
