/*
 * Downloads an APK in the background, shows its progress in an ongoing notification, and opens the
 * package installer when it finishes. onStartCommand reads the URL and target folder from the
 * shared configuration, builds the notification, and runs down_file on a new thread. That thread
 * reports only through message codes to the handler. The handler reads the shared progress_values
 * field and either updates the notification, shows an error toast, or launches the install,
 * stopping the service after completion or failure.
 */
package totem.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import totem.common.R;
import totem.util.FileUtils;
import totem.values.VersionUpdateConfiguration;

/**
 * 下载版本服务
 *
 */
public class UpdateVersionService extends Service {

    String apkUrl; // 下载链接
    String dir;
    NotificationManager mNotificationManager;
    Notification notification;
    /**
     * Fixed when the service is created; down_file writes to this name in dir and the install
     * intent opens the same name, so the two stay in step.
     */
    public String fileName = System.currentTimeMillis() + ".apk";
    int notification_id = (int) SystemClock.uptimeMillis();//通知id
    /**
     * Percentage from 0 to 100, written by the download thread and read by the handler when a
     * message is handled, not when it is sent.
     */
    int progress_values = 0;// 进度

    /**
     * Threshold the percentage must exceed before another progress message is sent; it rises by
     * one per message.
     */
    private int progress_flag = 1;//进度条flag

    private RemoteViews mRView;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        apkUrl = VersionUpdateConfiguration.getInstance().getApkPath();// 设置下载路径
        dir = VersionUpdateConfiguration.getInstance().getFilePath();
        notificationInit();
        // Keeps the network read off the thread running onStartCommand; down_file catches its own
        // exceptions, so this catch only logs anything else.
        new Thread() {
            @Override
            public void run() {
                try {
                    down_file(apkUrl, dir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        return super.onStartCommand(intent, flags, startId);
    }

    private void notificationInit() {
        mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;// 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        notification.icon = R.mipmap.ic_launcher;

        notification.when = SystemClock.elapsedRealtime();
        mRView = new RemoteViews(getPackageName(), R.layout.notification_version_update);

        notification.contentView = mRView;

        PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT);
        notification.contentIntent = intent;
        notification.contentView.setProgressBar(R.id.version_update_notification_pb, 100, 0, false);
    }

    /**
     * Bound to the looper of the thread that creates the service, so notification changes and the
     * install launch run there rather than on the download thread. Code 0, sent when the download
     * begins, has no case and is ignored.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:// 下载完毕
                    // Acts only at exactly 100, reached when the byte count equals the content
                    // length or forced when the length was unknown.
                    if (progress_values == 100) {
                        notification.contentView.setTextViewText(R.id.tv_title, "下载完成");
                        mNotificationManager.cancel(notification_id);
                        stopSelf();// 停掉服务自身
                        if (!TextUtils.isEmpty(dir)) {
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setDataAndType(Uri.fromFile(new File(dir, fileName)), "application/vnd.android.package-archive");
                            startActivity(i);
                        }
                    }
                    break;
                case -1:
                    String showText = msg.getData().getString("error");
                    Toast.makeText(UpdateVersionService.this, showText, Toast.LENGTH_LONG).show();
                    mNotificationManager.cancel(notification_id);
                    stopSelf();
                    break;
                case 1:// 更新进度条
                    // At 100 the progress view is left as is and the completion case takes over.
                    if (progress_values < 100) {
                        notification.contentView.setTextViewText(R.id.tv_title, "正在下载..." + progress_values + "%");
                        notification.contentView.setProgressBar(R.id.version_update_notification_pb, 100, progress_values, false);
                        mNotificationManager.notify(notification_id, notification);
                    }
                    break;
            }
        }

        ;
    };

    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    /**
     * 下载apk文件
     */
    public void down_file(String url, String dir) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            conn.connect();
            int length = conn.getContentLength();// 获取文件大小
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();

                File file = new File(dir, fileName);
                fileOutputStream = new FileOutputStream(file);

                byte[] buf = new byte[1024];
                int ch = -1;
                long count = 0;
                sendMsg(0);

                while ((ch = is.read(buf)) != -1) {
                    count += ch;
                    // With an unknown length (-1) no progress is reported while downloading.
                    if (length > 0) {
                        progress_values = (int) (((double) count / length) * 100);
                        // Example: length 2000 and a first read of 1024 bytes gives 51, which
                        // exceeds 1, so one message goes out and the threshold becomes 2; the next
                        // read, reaching 2000, gives 100 and another message. At most one message
                        // per read, however far the percentage jumps.
                        if (100L * count / length > progress_flag) {
                            sendMsg(1);
                            progress_flag++;
                        }
                    }

                    fileOutputStream.write(buf, 0, ch);
                }
                // 下载完毕提示安装
                if (length <= 0) {
                    // Sets the value the completion case checks for, since no percentage could be
                    // computed.
                    progress_values = 100;
                }
                sendMsg(2);
                fileOutputStream.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a malformed URL or a write error, ends in code -1 with this
            // text for the toast.
            Message msg = new Message();
            msg.what = -1;
            msg.getData().putString("error", "下载失败");
            handler.sendMessage(msg);
        } finally {
            FileUtils.closeQuietly(fileOutputStream);
            FileUtils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
