/*
 * Checks the settings screens for an anonymous user: cache size and clearing, the about and
 * contact pages, and the version update that downloads through DownloadService. The first test
 * waits for the start-up ad image to reach the image loader's disk cache and clears whatever is
 * cached. It then writes a 300 KB file and expects it to be counted and freed. The second test
 * registers a DownloadInterface with ActivityServiceBridge, starts the service by hand from the
 * intent the activity requested, and reads the downloaded file. The third stops the server and
 * expects a network error.
 */
package cn.calmelor.jdd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AboutUsActivity;
import cn.calmelor.jdd.activity.ContactUsActivity;
import cn.calmelor.jdd.activity.SettingActivity;
import cn.calmelor.jdd.activity.UpdateVersionActivity;
import cn.calmelor.jdd.itf.DownloadInterface;
import cn.calmelor.jdd.service.DownloadService;
import cn.calmelor.jdd.utils.ActivityServiceBridge;
import cn.calmelor.jdd.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

@RunWith(AppTestRunner.class)
public class SettingsTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void cacheSizeAndClearAboutAndContact() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with an SD card
        My.anonymous();
        // the start-up's ad picture is saved in the background: wait for it, so it is not counted later
        String ad = backend.server.baseUrl().replace("/api", "/img/ad_start_720x1280.png");
        assertTrue(Backend.await(() -> DiskCacheUtils.findInCache(ad, ImageLoader.getInstance().getDiskCache()) != null));
        SettingActivity before = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("去登录", My.text(before, R.id.setting_login));
        My.click(before, R.id.setting_cache); // whatever the start-up's images left
        // Clearing runs in the background; the count reads 0K once it has finished.
        assertTrue(Backend.await(() -> My.text(before, R.id.setting_cache_count).equals("0K")));
        // The file goes into the capture-image folder so the cache count includes it; 300 * 1024
        // bytes is shown as 300K.
        File cached = new File(AppUtils.getCaptureImageFile(before), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        // A new SettingActivity is built so the size is measured again when it starts; the earlier
        // one still shows 0K.
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("300K", My.text(s, R.id.setting_cache_count));
        My.click(s, R.id.setting_cache);
        assertTrue(Backend.await(() -> My.text(s, R.id.setting_cache_count).equals("0K")));
        assertEquals("成功释放300K缓存", Backend.toast());
        assertFalse(cached.exists());
        // With nothing left to clear, a second click only shows the toast that no clearing is
        // needed.
        My.click(s, R.id.setting_cache);
        assertEquals("当前不需要清理缓存", Backend.toast());

        My.click(s, R.id.setting_about_int);
        // My.next(s) returns the intent the click started, and that intent builds the about page.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, My.next(s)).setup().get();
        assertEquals("file:///android_asset/html/about_us.html", shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        My.click(s, R.id.setting_contact);
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, My.next(s)).setup().get();
        My.click(contact, R.id.contact_phone);
        Intent dial = My.next(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4001234567"), dial.getData());
    }

    @Test
    public void updateFindsTheNewerVersionAndDownloadsItThroughTheService() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        My.anonymous();
        // got[0] holds "ok url" and got[1] holds the file's text or the exception's text; an array
        // lets the anonymous listener write them.
        final String[] got = new String[2];
        DownloadInterface watch = new DownloadInterface() {
            public void onDownloadStart(String url) {
            }

            public void onDownloadEnd(boolean ok, String path, String url) {
                try {
                    got[0] = ok + " " + url;
                    // Any read failure is recorded instead of thrown, so got[0] is still set and
                    // the wait below ends.
                    got[1] = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    got[1] = String.valueOf(e);
                }
            }

            public void onDownloading(long total, long current, double percent, String url) {
            }

            public void isLoading(String url) {
            }
        };
        // The listener is registered before the activity is built, so it hears this download's
        // events from the start.
        ActivityServiceBridge.addDownloadInterface(watch);
        UpdateVersionActivity u = Robolectric.buildActivity(UpdateVersionActivity.class).setup().get();
        assertEquals("当前版本：3.1.5", My.text(u, R.id.tv_version_name));
        // The download button becomes enabled once the version check has answered.
        assertTrue(Backend.await(() -> u.findViewById(R.id.tv_download).isEnabled()));
        assertFalse(My.shown(u, R.id.layout_loading_view));
        My.click(u, R.id.tv_download);
        Intent start = shadowOf(u).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and started with id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        assertTrue(Backend.await(() -> got[0] != null));
        // got[0] is the failure message; the URL must equal the intent's url extra and end with
        // the 3.2.0 package name.
        assertTrue(got[0], got[0].equals("true " + start.getStringExtra("url")) && got[0].endsWith("/download/jdd_3.2.0.apk"));
        assertTrue(got[0] + got[1], got[1].startsWith("stand-in update package"));
        // the stand-in's package is not this app signed by its maker: the app won't install it
        assertEquals("下载失败,点击重试", My.text(u, R.id.tv_download));
        assertTrue(u.findViewById(R.id.tv_download).isEnabled());
        // the retry is heard too: no listener is dropped when a download ends
        got[0] = null;
        My.click(u, R.id.tv_download);
        // The retry gets its own service instance and start id 3; the wait below shows the
        // listener was still registered.
        Robolectric.buildService(DownloadService.class, shadowOf(u).getNextStartedService()).create().startCommand(0, 3);
        assertTrue(Backend.await(() -> got[0] != null));
        // The activity is itself a DownloadInterface, so both listeners are removed before the
        // last start.
        ActivityServiceBridge.removeDownInterface(watch);
        ActivityServiceBridge.removeDownInterface(u);
        // A final start with a null intent and id 2, after the listeners are removed; the test
        // only needs it not to throw.
        Robolectric.buildService(DownloadService.class).create().get().onStartCommand(null, 0, 2);
    }

    @Test
    public void updateCheckWithoutNetworkSaysSo() {
        My.anonymous();
        // With the server stopped, the version request made on start fails.
        backend.server.stop();
        UpdateVersionActivity u = Robolectric.buildActivity(UpdateVersionActivity.class).setup().get();
        assertTrue(Backend.await(() -> "网络错误".equals(Backend.toast())));
        // After the failure the loading view is gone and the button is enabled again, so the user
        // can retry.
        assertEquals(View.GONE, u.findViewById(R.id.layout_loading_view).getVisibility());
        assertTrue(u.findViewById(R.id.tv_download).isEnabled());
        ActivityServiceBridge.removeDownInterface(u);
    }
}
