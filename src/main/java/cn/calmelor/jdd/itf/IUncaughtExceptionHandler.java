/*
 * Callbacks for an uncaught exception, given its thread, throwable and context, and for a crash
 * log file once it has been saved.
 */
package cn.calmelor.jdd.itf;

import android.content.Context;

import java.io.File;

/**
 * 异常处理时的回调接口
 */
public interface IUncaughtExceptionHandler {
	public void onUncaughtException(Thread thread, Throwable ex, Context context);

	public void onSavedSuccess(File crashLogFile);
}
