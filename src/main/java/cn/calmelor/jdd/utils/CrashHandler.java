/*
 * Installs itself as the process-wide default uncaught-exception handler once init is called,
 * storing the context, the callback and the log-file generator; the shorter init overloads supply
 * default implementations. On a crash it prints the stack trace to a string and gathers app
 * version and device build fields. It writes them as key=value lines followed by the trace into
 * the file from the generator, reports onSavedSuccess, and then passes the exception to
 * onUncaughtException.
 */
package cn.calmelor.jdd.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.calmelor.jdd.itf.ICrashLogFileGenerator;
import cn.calmelor.jdd.itf.IUncaughtExceptionHandler;
import cn.calmelor.jdd.itf.impl.DefaultCrashLogFileGenerator;
import cn.calmelor.jdd.itf.impl.DefaultUnCaughtExceptionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();

    private Context mContext;
    private IUncaughtExceptionHandler mHandler;
    private ICrashLogFileGenerator mGenerator;

    private void doWithException(Thread thread, String crashInfo) {
        // mGenerator and mContext are set by init, which also installs this handler, so they are
        // in place before any crash reaches here.
        Map<String, String> collectDeviceInfo = collectDeviceInfo(mContext);
        saveCrashInfo2File(crashInfo, collectDeviceInfo);
    }

    public static CrashHandler getInstance() {
        return instance != null ? instance : new CrashHandler();
    }

    private void saveCrashInfo2File(String crashInfo, Map<String, String> infos) {
        try {
            File file = mGenerator.createLogFile();
            // With no log file nothing is written and onSavedSuccess is skipped, but
            // uncaughtException still calls onUncaughtException.
            if (null == file)
                return;
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : infos.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // HashMap iteration order is unspecified, so the field lines may appear in any
                // order.
                sb.append(key + "=" + value + "\n");
            }

            sb.append(crashInfo);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(sb.toString().getBytes());
            } finally {
                fos.close();
            }
            if (mHandler != null) {
                mHandler.onSavedSuccess(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DEBUG", "crash save exception");
        }

    }

    public Map<String, String> collectDeviceInfo(Context ctx) {
        Map<String, String> infos = new HashMap<>();
        String versionName = CommonUtils.getVersionName(ctx);
        int versionCode = CommonUtils.getVersionCode(ctx);
        infos.put("versionName", versionName);
        infos.put("versionCode", "" + versionCode);
        infos.put("BRAND", Build.BRAND);
        infos.put("MODEL", Build.MODEL);
        infos.put("CPU_ABI", Build.CPU_ABI);
        infos.put("CPU_ABI2", Build.CPU_ABI2);
        return infos;
    }

    public void init(Context ctx) {
        init(ctx, new DefaultUnCaughtExceptionHandler());
    }

    public void init(Context ctx, ICrashLogFileGenerator generator) {
        init(ctx, new DefaultUnCaughtExceptionHandler(), generator);
    }

    public void init(Context ctx, IUncaughtExceptionHandler handler) {
        init(ctx, handler, new DefaultCrashLogFileGenerator());
    }

    public void init(Context ctx, IUncaughtExceptionHandler handler, ICrashLogFileGenerator generator) {
        mContext = ctx;
        // Replaces the previous default handler, which is neither kept nor called afterwards.
        Thread.setDefaultUncaughtExceptionHandler(this);
        mHandler = handler;
        mGenerator = generator;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.close();
        String string = sw.toString();
        doWithException(thread, string);
        if (null != mHandler)
            mHandler.onUncaughtException(thread, ex, mContext);
    }
}
