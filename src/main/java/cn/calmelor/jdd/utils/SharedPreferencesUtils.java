/*
 * Reads and writes values in the private "config" preferences file. Every accessor calls setShare
 * first, which opens the file once and caches it in a static field, so the first Context passed
 * decides the instance that all later calls share.
 */
package cn.calmelor.jdd.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	private static SharedPreferences mShare;

	public static boolean getBoolean(Context context, String key,
			boolean defValues) {
		setShare(context);
		return mShare.getBoolean(key, defValues);
	}

	public static int getInt(Context context, String key) {
		setShare(context);
		// A missing key reads as 0; getString likewise returns an empty string.
		return mShare.getInt(key, 0);
	}

	public static SharedPreferences getShare(Context context) {
		setShare(context);
		return mShare;
	}

	public static String getString(Context context, String key) {
		setShare(context);
		return mShare.getString(key, "");
	}

	public static void putBoolean(Context context, String key, boolean value) {
		setShare(context);
		// apply writes to disk asynchronously, while the in-memory value is visible to readers at
		// once.
		mShare.edit().putBoolean(key, value).apply();
	}

	public static void putInt(Context context, String key, Integer value) {
		setShare(context);
		// A null Integer throws NullPointerException when unboxed.
		mShare.edit().putInt(key, value).apply();
	}

	public static void putString(Context context, String key, String value) {
		setShare(context);
		mShare.edit().putString(key, value).apply();
	}

	public static void removeValue(Context context, String key) {
		setShare(context);
		mShare.edit().remove(key).apply();
	}

	public static void setShare(Context context) {
		if (mShare == null) {
			mShare = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
	}

}
