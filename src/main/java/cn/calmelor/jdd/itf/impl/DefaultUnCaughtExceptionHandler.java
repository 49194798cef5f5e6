/*
 * Crash hooks: the saved file path is logged under tag DEBUG, and on an uncaught exception the
 * app's own process is killed.
 */
package cn.calmelor.jdd.itf.impl;

import android.content.Context;
import android.util.Log;

import cn.calmelor.jdd.itf.IUncaughtExceptionHandler;

import java.io.File;

/**
 * 日志保存后结束进程
 */
public class DefaultUnCaughtExceptionHandler implements IUncaughtExceptionHandler {

	@Override
	public void onUncaughtException(Thread thread, Throwable ex, Context context) {
		android.os.Process.killProcess(android.os.Process.myPid());
		// System.exit(1) is reached only if killProcess has not already ended the process.
		System.exit(1);
	}

	@Override
	public void onSavedSuccess(File crashLogFile) {
		Log.e("DEBUG", "crash log saved: " + crashLogFile.getAbsolutePath());
	}
}
