/*
 * Works on doubles through BigDecimal built from their shortest decimal text, so sums follow
 * decimal rather than binary arithmetic.
 */
package cn.calmelor.jdd.utils;

import java.math.BigDecimal;

/**
 * 金额计算，结果四舍五入保留 scale 位小数
 */
public class NumberUtils {

	/**
	 * 如 formatDouble(199, 2) 为 "199.00"
	 */
	public static String formatDouble(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static double add(double v1, double v2, int scale) {
		// Example: 0.1 plus 0.2 gives exactly 0.3 here, where plain double addition gives
		// 0.30000000000000004; HALF_UP then turns 2.345 at scale 2 into 2.35.
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double subtract(double v1, double v2, int scale) {
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
