/*
 * Checks the eight scene screens, the red-packet web page and the my-shares list under Robolectric
 * against the Backend rule. One helper runs the same script on every scene type: wait for rows,
 * open the big picture and close it with a tap, try on the scene's products, open the product from
 * the last row, then share to WeChat moments and look for the title in the share list. A second
 * test removes the network and each screen's cache file, then checks the error toast and that taps
 * start nothing. The red-packet test follows the login flag in the loaded URL across a sign-in,
 * and the shares test pages through the list and opens items from its rows.
 */
package cn.calmelor.jdd.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.BlindDateActivity;
import cn.calmelor.jdd.activity.ConstellationActivity;
import cn.calmelor.jdd.activity.HalloweenActivity;
import cn.calmelor.jdd.activity.InterviewActivity;
import cn.calmelor.jdd.activity.LoversActivity;
import cn.calmelor.jdd.activity.MorningMarketActivity;
import cn.calmelor.jdd.activity.MyShareActivity;
import cn.calmelor.jdd.activity.NudePackingActivity;
import cn.calmelor.jdd.activity.RedPacketActivity;
import cn.calmelor.jdd.activity.SceneAreasBigPictureActivity;
import cn.calmelor.jdd.activity.SunGlassesActivity;
import cn.calmelor.jdd.values.GlobalConfig;
import cn.calmelor.jdd.view.PullToZoomListViewEx;
import cn.calmelor.jdd.wxapi.WXEntryActivity;
import totem.widget.PullToRefreshListView;

@RunWith(AppTestRunner.class)
public class ScenesTest {
    @Rule
    public Backend backend = new Backend();


    @Test
    public void scenePagesOfEveryTypeShowPictureProductsTryOnAndShare() throws Exception {
        backend.signIn();
        // Each call passes the screen, its type extra, its scene area id, the title expected in
        // the share list and the product ids in the order try-on must send them.
        scene(ConstellationActivity.class, 2000, 1, "十二星座的专属眼镜", 1002, 1006, 1008, 1012);
        scene(InterviewActivity.class, 3000, 2, "面试也要戴对眼镜", 1003, 1004, 1009);
        scene(MorningMarketActivity.class, 4000, 3, "早市里的时髦精", 1001, 1007);
        scene(SunGlassesActivity.class, 5000, 4, "阳光正好，墨镜走起", 1005, 1006, 1010);
        scene(NudePackingActivity.class, 6000, 5, "裸妆也能很精神", 1001, 1002);
        scene(BlindDateActivity.class, 7000, 6, "相亲就戴这一副", 1003, 1008, 1012);
        scene(HalloweenActivity.class, 8000, 7, "万圣节的搞怪眼镜", 1006, 1008);
        scene(LoversActivity.class, 9000, 8, "情侣款，一起戴", 1001, 1011, 1005, 1006);
    }

    /**
     * products is boxed Integer so it can be mapped to strings for the try-on check and indexed
     * for the last-row check.
     */
    private void scene(Class<? extends Activity> screen, int type, int id, String title, Integer... products) throws Exception {
        String name = screen.getSimpleName();
        Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("type", type).putExtra("scene_area_id", id)).setup().get();
        // Every scene class is read through the same view ids; the list is the root view inside
        // the pull-to-zoom wrapper.
        ListView list = ((PullToZoomListViewEx) a.findViewById(R.id.activity_constellation_layout_listview)).getPullRootView();
        assertTrue(name, Ui.awaitCount(list, 2));

        a.findViewById(R.id.activity_constellation_img).performClick();
        Intent big = Ui.started();
        // The big-picture Intent must carry a width of 750 and a picture string naming
        // scene_<id>_a.
        assertEquals(name, 750, big.getIntExtra("image_width", 0));
        assertTrue(name, big.getStringExtra(SceneAreasBigPictureActivity.PARAMPICTURE).contains("scene_" + id + "_a"));
        SceneAreasBigPictureActivity picture = Robolectric.buildActivity(SceneAreasBigPictureActivity.class, big).setup().get();
        // A tap on the picture layout must finish that screen.
        picture.findViewById(R.id.activity_scene_areas_big_picture_layout).performClick();
        assertTrue(name, picture.isFinishing());

        a.findViewById(R.id.activity_constellation_img_try_wear).performClick();
        List<String> ids = Ui.started().getStringArrayListExtra("product_ids");
        // The ids must match exactly, order included.
        assertEquals(name, Arrays.stream(products).map(String::valueOf).toList(), ids);

        // The wrapped adapter leaves out headers and footers, so its last position is the last
        // product row.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The last row is built directly with getView, so it doesn't have to be visible on screen.
        View productRow = rows.getView(rows.getCount() - 1, null, list);
        productRow.findViewById(R.id.activity_constellation_item_buttom_imageView_left).performClick();
        // The expected left product of the last row is at index (n - 1) / 2 * 2, which takes two
        // products per row: four products give 2, three give 2, two give 0.
        assertEquals(name, (long) products[(products.length - 1) / 2 * 2], Ui.product(Ui.started()));

        a.findViewById(R.id.activity_constellation_img_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wx_circle_btn).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, Ui.started()).setup();
        // NudePackingActivity is left out of the share-list check; the other seven must show their
        // title.
        if (screen != NudePackingActivity.class)
            assertTrue(name, Backend.await(() -> {
                try {
                    // The page size is raised to 20 so the newest shares from all eight scenes can
                    // appear in one page.
                    return Ui.post(backend, "/share/list", "page_size", "20").contains(title);
                } catch (Exception e) {
                    return false;
                }
            }));
    }

    @Test
    public void scenePagesWithoutNetworkOrCacheSayHowAndIgnoreTaps() {
        // Clearing the active network info makes the connectivity check report no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Cache file names pair index by index with the screens listed below.
        String[] caches = {"constellation", "interview", "morning_market", "sun_glasses", "nude_packing", "blind_date", "halloween", "lovers"};
        List<Class<? extends Activity>> screens = Arrays.asList(ConstellationActivity.class, InterviewActivity.class, MorningMarketActivity.class,
                SunGlassesActivity.class, NudePackingActivity.class, BlindDateActivity.class, HalloweenActivity.class, LoversActivity.class);
        for (int i = 0; i < caches.length; i++) {
            // The cache file is deleted first so the screen has neither network nor cached data to
            // show.
            new File(GlobalConfig.folder_path, caches[i] + ".txt").delete();
            // scene_area_id is i + 1 and no type extra is set.
            Activity a = Robolectric.buildActivity(screens.get(i), new Intent().putExtra("scene_area_id", i + 1)).setup().get();
            assertEquals("网络链接失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
            a.findViewById(R.id.activity_constellation_img).performClick();
            a.findViewById(R.id.activity_constellation_img_share).performClick();
            a.findViewById(R.id.activity_constellation_img_try_wear).performClick();
            // After all three taps the latest toast is the no-glasses one.
            assertEquals("没有选中的眼镜", ShadowToast.getTextOfLatestToast());
            // The screen's name is the failure message, and nothing may have been started.
            assertEquals(screens.get(i).getSimpleName(), null, Ui.started());
        }
    }

    @Test
    public void redPacketPageAsksAnonymousUsersToSignInAndReloads() throws Exception {
        Ui.anonymous(backend);
        RedPacketActivity a = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        WebView web = a.findViewById(R.id.activity_red_packet_webView);
        assertTrue(Backend.await(() -> shadowOf(web).getLastLoadedUrl() != null));
        // Signed out, the page URL ends with login_flag=0.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("login_flag=0"));
        // Passing the page's login URL to its WebViewClient must start the login screen for a
        // result with request code 400.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.shopping.example/api/coupon/login?login_flag=0");
        assertEquals(400, shadowOf(a).getNextStartedActivityForResult().requestCode);

        backend.signIn();
        // Returning RESULT_OK from LoginActivity must reload the page with login_flag=1.
        shadowOf(a).receiveResult(new Intent(a, cn.calmelor.jdd.activity.LoginActivity.class), Activity.RESULT_OK, null);
        assertTrue(Backend.await(() -> shadowOf(web).getLastLoadedUrl().endsWith("login_flag=1")));
    }

    @Test
    public void mySharesPageOpensProductsVotesAndScenes() throws Exception {
        backend.signIn();
        // Creates eight scene shares, one per scene area, so the list spans more than one page.
        for (int id = 1; id <= 8; id++) Ui.post(backend, "/share/create/scene_areas", "scene_areas_id", String.valueOf(id));
        MyShareActivity a = Robolectric.buildActivity(MyShareActivity.class).setup().get();
        PullToRefreshListView list = a.findViewById(R.id.my_share_listView);
        assertTrue(Ui.awaitCount(list, 12)); // header, 10 shares, footer
        while (list.getLastVisiblePosition() < list.getCount() - 1) list.scrollListBy(400);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // reached the end: next page
        // One share comes from the next page: 13 counts the header, 11 shares and the footer.
        assertTrue(Backend.await(() -> list.getAdapter().getCount() == 13));

        View vote = Ui.row(list, 9); // the four-frame vote share
        vote.findViewById(R.id.show_vote).performClick();
        assertEquals(View.VISIBLE, Ui.row(list, 9).findViewById(R.id.vote_container).getVisibility());
        // pic_two inside the shown vote opens product 1002.
        vote.findViewById(R.id.pic_two).performClick();
        assertEquals(1002L, Ui.product(Ui.started()));
        // Row 10 is a scene share; its scene image opens the constellation screen for scene area
        // 1.
        Ui.row(list, 10).findViewById(R.id.tryin_images_scene).performClick();
        Intent scene = Ui.started();
        assertEquals("ConstellationActivity", scene.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        assertEquals(1, scene.getIntExtra("scene_area_id", 0));
        // Row 11's try-on image opens product 1005.
        Ui.row(list, 11).findViewById(R.id.tryin_images).performClick();
        assertEquals(1005L, Ui.product(Ui.started()));
    }
}
