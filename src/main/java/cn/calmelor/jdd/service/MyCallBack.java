/*
 * Drives one file download's notification and listener events. onStart registers the URL in the
 * service's mLoadingUrls, builds a custom RemoteViews notification and starts a Timer that
 * re-posts it every 800 ms. onLoading records and shows progress and forwards a percentage to
 * ActivityServiceBridge, and onSuccess or onFailure removes the URL and stops the Timer. The Timer
 * thread and the callbacks share mRView, notification and mTimer under the lock on this instance,
 * and a null mTimer tells a late timer task to do nothing.
 */
package cn.calmelor.jdd.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.RemoteViews;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.utils.ActivityServiceBridge;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

class MyCallBack extends RequestCallBack<File> {
    final DownloadService service;
    Notification notification;
    RemoteViews mRView;

    int id = 1;
    int max = 100;
    int progress = 0;
    private Timer mTimer;
    private String apkPath;
    private String url;

    public MyCallBack(DownloadService service, String apkPath, String url) {
        this.service = service;
        this.apkPath = apkPath;
        this.url = url;
    }

    @Override
    public void onFailure(HttpException error, String message) {
        ActivityServiceBridge.onDownloadEnd(false, apkPath, url);
        service.mLoadingUrls.remove(url);
        error.printStackTrace();
        // Replaces the ongoing and no-clear flags so the failure notice can be dismissed; on
        // success the notification is cancelled outright instead.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        String apk = service.getResources().getString(R.string.apk);
        String fail = service.getResources().getString(R.string.fail);
        synchronized (this) {
            mRView.setTextViewText(R.id.ui, apk + fail);
            service.mNm.notify(id, notification);
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
        // These casts wrap byte counts above Integer.MAX_VALUE; the timer task reads both fields.
        max = (int) total;
        progress = (int) current;
        synchronized (this) {
            mRView.setTextViewText(R.id.ui_progress_text, service.byte2K(current) + "k/" + service.byte2K(total) + "k");
            mRView.setProgressBar(R.id.ui_progress, service.byte2K(total), service.byte2K(current), false);
            service.mNm.notify(id, notification);
        }
        // For example 512 of 2048 bytes gives 25.0; a zero total yields NaN or infinity.
        double percent = current * 100.0 / total;
        ActivityServiceBridge.onDownloading(total, current, percent, url);
    }

    @Override
    public void onStart() {
        ActivityServiceBridge.onDownloadStart(url);
        service.mLoadingUrls.add(url);
        // A time-derived id lets downloads started at different milliseconds keep separate
        // notifications.
        id = (int) SystemClock.uptimeMillis();
        notification = new Notification();
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;

        notification.icon = R.drawable.ic_launcher;
        notification.when = SystemClock.elapsedRealtime();
        mRView = new RemoteViews(service.getPackageName(), R.layout.j_download_notification);
        notification.contentView = mRView;
        notification.contentIntent = PendingIntent.getActivity(service, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT);
        mTimer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                synchronized (MyCallBack.this) {
                    // Set to null by onSuccess or onFailure, so a task that was waiting for the
                    // lock returns instead of re-posting a finished notification.
                    if (mTimer == null) {
                        return;
                    }
                    mRView.setProgressBar(R.id.ui_progress, max, progress, false);
                    service.mNm.notify(id, notification);
                }
            }
        };
        mTimer.schedule(task, 0, 800);
    }

    @Override
    public void onSuccess(ResponseInfo<File> info) {
        ActivityServiceBridge.onDownloadEnd(true, apkPath, url);
        service.mLoadingUrls.remove(url);
        synchronized (this) {
            mTimer.cancel();
            mTimer = null;
            service.mNm.cancel(id);
        }
    }

}
