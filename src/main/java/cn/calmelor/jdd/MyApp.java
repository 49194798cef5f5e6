/*
 * Sets up process-wide services when the application starts: analytics settings, the HTTP client
 * with its parameter filter and a certificate read from the assets, the image loader, and a
 * broadcast relay into ReceiverObservable. The chat SDK helper is initialised only when the
 * current process name equals the package name, so any other process of the app skips it.
 * APP_CONTEXT and isFirst are static fields written in onCreate and readable from anywhere.
 * order_no is a per-instance value with a plain getter and setter.
 */
package cn.calmelor.jdd;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;

import cn.calmelor.jdd.huanxin.DemoHXSDKHelper;
import cn.calmelor.jdd.itf.impl.ParamsFilter;
import cn.calmelor.jdd.utils.CrashHandler;
import cn.calmelor.jdd.utils.FileUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.ReceiverObservable;
import cn.calmelor.jdd.values.GlobalConfig;
import cn.calmelor.jdd.values.NetConstants;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import totem.app.BaseApplication;
import totem.net.HttpClient;

public class MyApp extends BaseApplication {
    /**
     * Set to the application in onCreate and null before that runs.
     */
    public static Context APP_CONTEXT;
    /**
     * Set to true on every onCreate; nothing in this class sets it back to false.
     */
    public static boolean isFirst;
    // 环信
    DemoHXSDKHelper helper = null;

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onCreate() {
        super.onCreate();
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        isFirst = true;
        APP_CONTEXT = this;
        initHttpClient();
        initImageLoader(this);
        registerObservableReceiver();

        // The SDK init below runs only when this lookup returns the package name. In any other
        // process, or when the lookup finds nothing, helper stays null.
        String app_name = getAppName(android.os.Process.myPid());
        if (app_name != null && app_name.equalsIgnoreCase("cn.calmelor.jdd")) {
            helper = new DemoHXSDKHelper();
            // 调用初始化方法初始化sdk
            helper.onInit(getApplicationContext());
        }

    }

    /**
     * Walks the running processes to find the one with pID and returns its name, or null if none
     * matches. The getApplicationLabel result is unused. For a process whose name is not an
     * installed package name, the lookup throws, the exception is swallowed and the loop moves on,
     * so the method ends with null.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm
                            .getApplicationInfo(info.processName,
                                    PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * Forwards the app's broadcasts to the ReceiverObservable observers, with the data their
     * update() expects: null for a new message, a Message with what 1 for an order update, else
     * the Intent.
     */
    private void registerObservableReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalConfig.ReceiverAction.NEW_MSG);
        filter.addAction(GlobalConfig.ReceiverAction.UPDATE_ORDER);
        filter.addAction(GlobalConfig.ReceiverAction.REFRESH_CART);
        filter.addAction(GlobalConfig.ReceiverAction.COMMENTED_OVER);
        filter.addAction(GlobalConfig.PAY_SUCCESS);
        filter.addAction(GlobalConfig.WX_SHARE_SUCCESS_ACTION);
        // Ahead of Tab1Fragment's receiver (1000), which aborts the ordered new-message broadcast.
        filter.setPriority(1001);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Object data = intent;
                if (GlobalConfig.ReceiverAction.NEW_MSG.equals(intent.getAction())) {
                    data = null;
                } else if (GlobalConfig.ReceiverAction.UPDATE_ORDER.equals(intent.getAction())) {
                    // A pooled Message with no target handler that carries only what = 1.
                    data = Message.obtain(null, 1);
                }
                ReceiverObservable.getInstance().notifyChange(intent.getAction(), data);
            }
        }, filter);
    }

    private void initExceptionFile() {
        CrashHandler.getInstance().init(getApplicationContext());
    }

    /**
     * Points HttpClient at the base URL and installs the shared ParamsFilter, then loads
     * server.cer from the assets into OkHttpUtils. If the asset cannot be opened, the stack trace
     * is printed and setCertificates is not called.
     */
    private void initHttpClient() {
        HttpClient.init(getApplicationContext(), NetConstants.getInstance().getBaseUrl());
        HttpClient.setParamsListener(ParamsFilter.getInstance(MyApp.this));

        try {
            InputStream cerIn = getResources().getAssets().open("server.cer");
            OkHttpUtils.getInstance().setCertificates(cerIn);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Configures the ImageLoader singleton with lowered thread priority and one cached size per
     * image in memory. LIFO task order means the most recently queued image loads first. It must
     * run before ImageLoader is used, and being public static it can be called with any Context.
     */
    public static void initImageLoader(Context context) {
        // Create global configuration and initialize ImageLoader with this
        // configuration
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);

        config.threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO);
        // When FileUtils provides a cache directory, an unlimited disk cache is kept there with
        // MD5-hashed file names. Otherwise the library's default disk cache is used, with the same
        // MD5 naming.
        if (FileUtils.getImageDiscCacheFile() != null) {
            config.diskCache(new UnlimitedDiscCache(
                    FileUtils.getImageDiscCacheFile(), null,
                    new Md5FileNameGenerator()));
        } else {
            config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        }

        ImageLoaderConfiguration myConfig = config.build();

        ImageLoader.getInstance().init(myConfig);
    }

    /**
     * Order number held on the application instance; this class only stores it and hands it back.
     */
    private String order_no;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

}
