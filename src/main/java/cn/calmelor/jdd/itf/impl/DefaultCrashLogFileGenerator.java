/*
 * Builds the File that a crash log is written to.
 */
package cn.calmelor.jdd.itf.impl;

import android.os.Environment;

import cn.calmelor.jdd.itf.ICrashLogFileGenerator;
import cn.calmelor.jdd.utils.CommonUtils;

import java.io.File;

/**
 * 崩溃日志写到 jdd/cache/log/<毫秒>_crash.txt；外部存储不可用时返回 null
 */
public class DefaultCrashLogFileGenerator implements ICrashLogFileGenerator {

	@Override
	public File createLogFile() {
		if (!CommonUtils.isSDEnable()) {
			return null;
		}
		File folder = new File(Environment.getExternalStorageDirectory(), "jdd" + File.separatorChar + "cache"
				+ File.separatorChar + "log");
		// The result of mkdirs is ignored, so an existing folder is simply reused.
		folder.mkdirs();
		// Two crashes in the same millisecond would get the same file name.
		return new File(folder, System.currentTimeMillis() + "_crash.txt");
	}
}
