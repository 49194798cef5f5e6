// Stand-in for xUtils (com.lidroid.xutils): a running download on its own thread. It streams the
// URL into the target file (resuming with a Range request when asked and the file exists), reports
// onStart, onLoading (at most every 200 ms, and at the end) and onSuccess / onFailure on the main
// Looper. pause() and cancel() stop it quietly (the partial file stays); resume() starts it again.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The type parameter is unused here: every handler writes to a file and hands onSuccess a File,
 * while xUtils also returns HttpHandler for ordinary requests whose result is not a file.
 */
public class HttpHandler<T> {
    private final String url;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<File> callBack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;
    private volatile Thread thread;

    public HttpHandler(String url, String target, boolean autoResume, boolean autoRename,
                       RequestCallBack<File> callBack) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public synchronized void start() {
        stopped = false;
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "xutils-download");
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        thread.start();
    }

    public void pause() {
        stopped = true;
    }

    public void resume() {
        start();
    }

    /**
     * This only raises the flag that the download loop reads after each block arrives, and no
     * callback reports the stop, unlike xUtils, whose RequestCallBack has an onCancelled hook for
     * cancelled requests.
     */
    public void cancel() {
        stopped = true;
    }

    private void download() {
        File file = new File(target);
        HttpURLConnection conn = null;
        try {
            long have = autoResume && file.isFile() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && have > 0) {
                finish(file, code, conn);
                return;
            }
            if (code >= 300) {
                fail(new HttpException(code, conn.getResponseMessage(), null));
                return;
            }
            boolean append = code == 206 && have > 0;
            if (!append) {
                have = 0;
            }
            long length = conn.getContentLength();
            final long total = length < 0 ? -1 : length + have;
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                long current = have;
                long last = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (stopped) {
                        return;
                    }
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= 200) {
                        last = now;
                        loading(total, current);
                    }
                }
                loading(total < 0 ? current : total, current);
            } finally {
                out.close();
                in.close();
            }
            finish(file, code, conn);
        } catch (IOException e) {
            if (!stopped) {
                fail(new HttpException(0, e.getMessage(), e));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void loading(final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    /** autoRename: a file name in the Content-Disposition header replaces the target's name. */
    private void finish(File file, final int code, HttpURLConnection conn) {
        if (autoRename) {
            String cd = conn.getHeaderField("Content-Disposition");
            Matcher m = cd == null ? null : Pattern.compile("filename=\"?([^\";]+)\"?").matcher(cd);
            if (m != null && m.find()) {
                File renamed = new File(file.getParentFile(), new File(m.group(1)).getName());
                if (file.renameTo(renamed)) {
                    file = renamed;
                }
            }
        }
        final File result = file;
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<File>(result, code));
            }
        });
    }

    private void fail(final HttpException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
