/*
 * Helpers that derive a short log tag from an object or a class name.
 */
package cn.calmelor.jdd.utils;

import android.text.TextUtils;

public class LogUtils {

	public static void eO(Object obj, String msg) {
	}

	public static void eS(String tag, String msg) {
	}

	public static void eS(String tag, String msg, Throwable e) {
	}

	/**
	 * 获取日志的标示TAG
	 * 
	 * @param obj
	 *            需要检索的目标
	 */
	private static String getTag(Object obj) {
		// Uses the simple class name. For anonymous classes, whose simple name is empty, it uses
		// the part of the full name after the last dot, e.g. Outer$1 from a.b.Outer$1.
		String tag = "DEBUG";
		if (obj != null) {
			tag = obj.getClass().getSimpleName();
			if (tag == null || TextUtils.isEmpty(tag)) {
				tag = obj.getClass().getName();
				int len = tag.lastIndexOf('.');
				if (len > 0) {
					tag = tag.substring(len + 1);
				}
			}
		}
		return tag;
	}

	public static String makeLogTag(@SuppressWarnings("rawtypes") Class cls) {
		return cls.getSimpleName();
	}

}
