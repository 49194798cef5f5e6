/*
 * Returns the device model name from Build.MODEL.
 */
package cn.calmelor.jdd.utils;

import android.os.Build;

public class PhoneUtils {

	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
