/*
 * Static helpers with no shared state: they read display metrics, network and package information
 * from the given Context, check phone strings, format byte counts, and copy or install files. The
 * receiver helpers come in pairs: register first, then unregister with the same context.
 */
package cn.calmelor.jdd.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import static totem.util.FileUtils.closeQuietly;

/**
 * 通用工具类：屏幕、网络、版本、文件
 */
public class CommonUtils {

	public static int dp2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. Example: 1 dp at density 1.5
		// gives 1.5 + 0.5 = 2.0, so the result is 2 rather than 1.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreentWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetWorkType(context) != -1;
	}

	/**
	 * @return ConnectivityManager 的网络类型，-1 表示无网络
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// An active network that is not yet connected also counts as none and gives -1.
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	public static void registerNetworkReceiver(Context context, BroadcastReceiver receiver) {
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
		context.unregisterReceiver(receiver);
	}

	public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
		// Alias that does the same as unregisterReceiver.
		unregisterReceiver(context, receiver);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean isSDEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 11 位手机号，以 1 开头
	 */
	public static boolean isPhoneNumber(String number) {
		// matches needs the whole string to fit: "10000000000" passes, while "1234" or a number
		// with a leading + fails.
		return number != null && number.matches("^1\\d{10}$");
	}

	/**
	 * 读取 application 下的 meta-data，如渠道 UMENG_CHANNEL
	 */
	public static String getStringMetaData(String key, Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// When the app declares no meta-data at all, metaData is null, and the exception path
			// returns ""; a key that is simply missing returns null from getString.
			return info.metaData.getString(key);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 字节数转为 K / M / G，不足 1M 时取整 K，如 0 为 "0K"
	 */
	public static String getSizeUnit(long size) {
		// Below 1 MB the value is whole K by integer division, so 1536 gives "1K". Larger sizes
		// show two decimals: 1572864 gives "1.50M" and 2^30 gives "1.00G". The decimal separator
		// follows the default locale.
		if (size < 1024 * 1024) {
			return size / 1024 + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return String.format("%.2fM", size / (1024f * 1024));
		}
		return String.format("%.2fG", size / (1024f * 1024 * 1024));
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static boolean copyFile(File src, File dest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closing explicitly inside the try means an error while flushing on close still
			// returns false; the quiet closes in finally cover the paths that throw earlier.
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
