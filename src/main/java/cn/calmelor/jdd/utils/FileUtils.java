/*
 * Deletes files and directory trees, resolves app folders on external storage, and starts, pauses,
 * resumes and cancels file downloads through xUtils. The HttpHandler returned by startDownloadFile
 * is the handle that the pause, resume and stop methods take, and each of those ignores a null
 * handler.
 */
package cn.calmelor.jdd.utils;

import android.os.Environment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class FileUtils {

	/**
	 * Children are deleted first because File.delete only removes an empty directory. The result
	 * reflects only the top-level delete, and a missing file counts as success.
	 */
	public static boolean deleteFile(File file) {
		boolean result = false;
		if (!file.exists()) {
			result = true;
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				deleteFile(f);
			}
			result = file.delete();
		} else {
			result = file.delete();
		}
		return result;
	}

	public static File getAPKFile() {
		File apkFile = null;
		// Null when CommonUtils.isSDEnable() is false; otherwise the jdd/update folder under
		// external storage, created if absent.
		if (CommonUtils.isSDEnable()) {
			apkFile = new File(Environment.getExternalStorageDirectory(), "jdd"
					+ File.separatorChar + "update");
			if (!apkFile.exists()) {
				apkFile.mkdirs();
			}
		}
		return apkFile;
	}

	public static File getImageDiscCacheFile() {
		File imageCacheFile = null;
		if (CommonUtils.isSDEnable()) {
			// Unlike getAPKFile, this method does not create the directory.
			imageCacheFile = new File(Environment.getExternalStorageDirectory(),
					"jdd" + File.separatorChar + "cache" + File.separatorChar
							+ "images");
		}
		return imageCacheFile;
	}

	/**
	 * 读取缓存文件的全部内容，文件不存在或读取失败时返回 null
	 */
	public static String loadDataFromLocal(File file) {
		return totem.util.FileUtils.readFile(file.getAbsolutePath());
	}

	public static void pauseDownloadFile(HttpHandler<File> handler) {
		if (handler != null) {
			handler.pause();
		}
	}

	public static void resumeDownloadFile(HttpHandler<File> handler) {
		if (handler != null) {
			handler.resume();
		}
	}

	public static HttpHandler<File> startDownloadFile(String url,
			File target, RequestCallBack<File> callBack) {
		return startDownloadFile(url, target.getAbsolutePath(), callBack);
	}

	public static HttpHandler<File> startDownloadFile(String url,
			String target, RequestCallBack<File> callBack) {
		HttpUtils httpUtils = new HttpUtils();
		// A new HttpUtils is made for each call; the two true flags ask xUtils to resume a partial
		// file and to rename it from the server response.
		return httpUtils.download(url, target, true, true, callBack);
	}

	public static void stopDownloadFile(HttpHandler<File> handler) {
		if (handler != null) {
			handler.cancel();
		}
	}

}
