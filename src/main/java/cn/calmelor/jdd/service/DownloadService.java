/*
 * Runs as a started Android service that takes download requests from intents carrying a URL and a
 * target path, and hands each new one to FileUtils.startDownloadFile with a MyCallBack. The
 * callback adds the URL to mLoadingUrls when the transfer starts and removes it when it ends. A
 * repeat request during that window is answered through ActivityServiceBridge.isLoading and starts
 * no second download.
 */
package cn.calmelor.jdd.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.calmelor.jdd.utils.ActivityServiceBridge;
import cn.calmelor.jdd.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {
    List<String> mLoadingUrls;
    NotificationManager mNm;
    private List<String> mUrls;
    public static final String KEY_URL = "url";
    public static final String KEY_FILE_PATH = "path";
    private static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Rounds to the nearest KiB: 1536 bytes gives 1.5 + 0.5 = 2, while 1535 gives 1.
     */
    final int byte2K(long bytes) {
        return (int) (bytes / 1024.0 + 0.5);
    }

    private void download(Intent intent) {
        String url = intent.getStringExtra(KEY_URL);
        if (!mUrls.contains(url))
            mUrls.add(url);
        if (mLoadingUrls.contains(url)) {
            ActivityServiceBridge.isLoading(url);
        } else {
            String apkPath = intent.getStringExtra(KEY_FILE_PATH);
            FileUtils.startDownloadFile(url, apkPath, new MyCallBack(DownloadService.this, apkPath, url));
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mUrls = new ArrayList<>();
        mLoadingUrls = new ArrayList<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            download(intent);
        return super.onStartCommand(intent, flags, startId);
    }
}
