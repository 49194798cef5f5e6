/*
 * Tests the StartActivity launch flow. The flow covers the splash image, anonymous sign-in saved
 * to app_user.json, the version check that sets APK paths in VersionUpdateConfiguration, the
 * first-run guide pager, the ad countdown and the hand-off to MainActivity.
 * VersionUpdateConfiguration is a singleton shared by all tests, so fresh() resets its showing
 * flag and both paths before each test. The first-run state lives in the firststart preference;
 * three tests set it to false to skip the guide. Time is driven by Backend.await and Backend.pass,
 * and 3000 ms pass before the splash gives way to the guide or the ad.
 */
package cn.calmelor.jdd.home;

import static cn.calmelor.jdd.home.Steps.app;
import static cn.calmelor.jdd.home.Steps.click;
import static cn.calmelor.jdd.home.Steps.startedClass;
import static cn.calmelor.jdd.home.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.MainActivity;
import cn.calmelor.jdd.activity.StartActivity;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.utils.SharedPreferencesUtils;
import totem.dialog.VersionUpdateDialog;
import totem.service.UpdateVersionService;
import totem.util.FileUtils;
import totem.values.VersionUpdateConfiguration;

@RunWith(AppTestRunner.class)
public class LaunchTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Without this reset, a path left by an earlier test would satisfy the getApkPath awaits at
     * once, and a showing flag could stay set.
     */
    @Before
    public void fresh() {
        VersionUpdateConfiguration.getInstance().setShowing(false);
        VersionUpdateConfiguration.getInstance().setApkPath(null);
        VersionUpdateConfiguration.getInstance().setFilePath(null);
    }

    /**
     * Each call builds and fully starts a new StartActivity, and with it a new launch flow.
     */
    static StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static int visibility(StartActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void firstRunSignsInShowsTheGuideThenTheAdThenHome() throws Exception {
        StartActivity a = launch();
        ImageView banner = a.findViewById(R.id.iv_splash_banner_welome);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Robolectric's shadow reports the resource id the drawable was created from, which
        // identifies the welcome image.
        assertEquals(R.drawable.welcome_pp, shadowOf(banner.getDrawable()).getCreatedFromResId());

        // Anonymous sign-in writes app_user.json asynchronously. Its token must be neither empty
        // nor "0", and the server must know it, answering /user/detail with code 1.
        assertTrue(Backend.await(() -> FileUtils.readFile(a, "app_user.json") != null));
        String token = new JSONObject(FileUtils.readFile(a, "app_user.json")).getString("access_token");
        assertFalse(token.isEmpty() || token.equals("0"));
        JSONObject known = new JSONObject(Steps.post(backend, "/user/detail", "access_token", token));
        assertEquals(1, known.getInt("code"));

        // The version check records where the newer APK goes: a file for 3.2.0 under a jdd/app/
        // directory.
        assertTrue(Backend.await(() -> VersionUpdateConfiguration.getInstance().getApkPath() != null));
        assertTrue(VersionUpdateConfiguration.getInstance().getApkPath().endsWith("/jdd_3.2.0.apk"));
        assertTrue(VersionUpdateConfiguration.getInstance().getFilePath().endsWith("/jdd/app/"));

        // On first run, after 3000 ms the guide pager shows and the firststart flag is cleared, so
        // the next launch skips the guide.
        Backend.pass(3000);
        assertEquals(View.VISIBLE, visibility(a, R.id.rl_start_vpg));
        assertFalse(SharedPreferencesUtils.getBoolean(a, "firststart", true));
        ViewPager guide = a.findViewById(R.id.start_page_pager);
        assertEquals(3, guide.getAdapter().getCount());
        // The start button stays hidden until the last of the three guide pages, where the page
        // indicator is hidden instead.
        assertEquals(View.GONE, visibility(a, R.id.start_page_start));
        guide.setCurrentItem(2);
        assertEquals(View.VISIBLE, visibility(a, R.id.start_page_start));
        assertEquals(View.GONE, visibility(a, R.id.start_page_indicate_linear));

        // Start shows the ad with its count at 3 seconds. Skip opens MainActivity and finishes the
        // splash, and a second skip while finishing must start nothing.
        click(a.findViewById(R.id.start_page_start));
        assertEquals(View.VISIBLE, visibility(a, R.id.fl_ad_main));
        assertEquals("3秒", text(a.findViewById(R.id.mCount)));
        click(a.findViewById(R.id.tv_fragment_ad_skip));
        assertEquals("MainActivity", startedClass());
        assertTrue(a.isFinishing());
        click(a.findViewById(R.id.tv_fragment_ad_skip));
        assertNull("a second tap opens no second home", startedClass());
    }

    @Test
    public void aNewerVersionIsOfferedOnceAtHomeAndConfirmingDownloadsIt() {
        // With the guide skipped, the launch only runs the version check, so the MainActivity
        // built next finds an APK path and offers the update dialog.
        SharedPreferencesUtils.putBoolean(app(), "firststart", false);
        launch();
        assertTrue(Backend.await(() -> VersionUpdateConfiguration.getInstance().getApkPath() != null));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof VersionUpdateDialog && offer.isShowing());
        // Confirming dismisses the dialog and starts UpdateVersionService.
        click(offer.findViewById(R.id.dialog_version_update_bt_sure));
        assertFalse(offer.isShowing());
        assertEquals(UpdateVersionService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // A pause and resume of home must not raise a second offer, so the latest dialog is still
        // the same object.
        home.pause().resume();
        assertSame(offer, ShadowDialog.getLatestDialog());
        home.pause().stop().destroy();
    }

    @Test
    public void laterRunCountsTheAdDownToHome() {
        SharedPreferencesUtils.putBoolean(app(), "firststart", false);
        StartActivity a = launch();
        // Waits until the ad fragment is attached to fl_ad_main, then lets the 3000 ms splash pass
        // while the guide stays gone.
        assertTrue(Backend.await(() -> a.getFragmentManager().findFragmentById(R.id.fl_ad_main) != null));
        Backend.pass(3000);
        assertEquals(View.VISIBLE, visibility(a, R.id.fl_ad_main));
        assertEquals(View.GONE, visibility(a, R.id.rl_start_vpg));
        assertEquals("3秒", text(a.findViewById(R.id.mCount)));
        // The count falls from 3 to 1 second without finishing; only after that does the splash
        // finish itself and start MainActivity.
        assertTrue(Backend.await(() -> text(a.findViewById(R.id.mCount)).equals("1秒")));
        assertFalse(a.isFinishing());
        assertTrue(Backend.await(a::isFinishing));
        assertEquals("MainActivity", startedClass());
    }

    @Test
    public void withoutTheServerTheSplashGoesStraightHome() {
        SharedPreferencesUtils.putBoolean(app(), "firststart", false);
        // With the server stopped, the launch still reaches MainActivity after 3000 ms, but it
        // writes no app_user.json and sets no APK path.
        backend.server.stop();
        StartActivity a = launch();
        Backend.settle();
        Backend.pass(3000);
        assertEquals("MainActivity", startedClass());
        assertTrue(a.isFinishing());
        assertNull(FileUtils.readFile(a, "app_user.json"));
        assertNull(VersionUpdateConfiguration.getInstance().getApkPath());
    }

    @Test
    public void aStoredUserIdIsExchangedForItsTokenAndAnUnknownOneFallsBackToAnonymous() {
        // Clearing MyApp's user makes the launch read app_user.json. A stored user_id the server
        // knows, here 1, comes back with that user's token and the same id.
        MyApp.getInstance().setUser(null);
        FileUtils.writeFile(app().getFilesDir() + "/app_user.json", "{\"user_id\":1}");
        launch();
        assertTrue(Backend.await(() -> "c0ffee0000000000000000000000c001".equals(user().getAccess_token())));
        assertEquals("1", user().getUser_id());

        MyApp.getInstance().setUser(null);
        // An id the server does not know yields a different user with a token, and the has_logged
        // flag set beforehand is cleared.
        FileUtils.writeFile(app().getFilesDir() + "/app_user.json", "{\"user_id\":424242}");
        SharedPreferencesUtils.putBoolean(app(), "has_logged", true);
        launch();
        assertTrue(Backend.await(() -> user() != null && user().getAccess_token() != null));
        assertNotEquals("424242", user().getUser_id());
        assertFalse(SharedPreferencesUtils.getBoolean(app(), "has_logged", true));
    }

    static User user() {
        return MyApp.getInstance().getUser(User.class);
    }
}
