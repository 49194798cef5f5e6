/*
 * Converts between density-independent pixels and screen pixels using the app's display density,
 * rounding to the nearest whole pixel.
 */
package totem.util;

import android.content.Context;

import totem.app.BaseApplication;

public class DensityUtils {

	/**
	 * dip转换为px
	 * @param dip
	 */
	public static int dip2px(float dip) {
		int result = 0;
		try {
			Context mContext = BaseApplication.getInstance();
			float scale = mContext.getResources().getDisplayMetrics().density;
			// Adding 0.5 before truncating rounds the result: at density 2.0, 10.3 dip gives 21.1,
			// so 21 px.
			result = (int) (dip * scale + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
			// If any step above throws, the input comes back truncated, as if the density were 1.
			result = (int) dip;
		}
		return result;
	}
	
	/**
	 * px转换为dip
	 * @param px
	 */
	public static int px2dip(float px) {
		int result = 0;
		try {
			Context mContext = BaseApplication.getInstance();
			float scale = mContext.getResources().getDisplayMetrics().density;
			result = (int) (px / scale + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
			result = (int) px;
		}
		return result;
	}
	
}
