/*
 * Drives the first home tab of MainActivity under Robolectric against the server run by the
 * Backend rule. It checks that each content section fills from the reply, and that tapping a row,
 * tile, banner page or button starts the expected screen with the expected extras. Each test
 * builds a new MainActivity through home(), which stores it in the field a that list() and open()
 * read, so home() must run first. After a tap, the test reads the started intent through
 * Steps.started() or startedClass(). One test signs a user in first, one checks the banner's
 * automatic step, and one runs with no active network.
 */
package cn.calmelor.jdd.home;

import static cn.calmelor.jdd.home.Steps.app;
import static cn.calmelor.jdd.home.Steps.awaitCount;
import static cn.calmelor.jdd.home.Steps.click;
import static cn.calmelor.jdd.home.Steps.clickItem;
import static cn.calmelor.jdd.home.Steps.started;
import static cn.calmelor.jdd.home.Steps.startedClass;
import static cn.calmelor.jdd.home.Steps.text;
import static cn.calmelor.jdd.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.MainActivity;
import cn.calmelor.jdd.activity.TryWearActivity;
import cn.calmelor.jdd.adapter.ViewPagerBannerAdapter;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.utils.SharedPreferencesUtils;
import cn.calmelor.jdd.values.NetConstants;

@RunWith(AppTestRunner.class)
public class HomeTest {
    /**
     * JUnit applies this rule around each test method; the tests reach its server and its await,
     * pass and settle helpers through it.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Set only by home(); until then it is null, so list(), open() and the lookups below throw a
     * NullPointerException if called first.
     */
    MainActivity a;


    /**
     * setup() creates, starts and resumes a new activity, which replaces any earlier one kept in
     * a.
     */
    MainActivity home() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        return a;
    }

    /**
     * The result type is inferred from the caller, so an id naming a view that is not an
     * AdapterView fails with a ClassCastException at the call.
     */
    AdapterView<?> list(int id) {
        return a.findViewById(id);
    }

    /** Taps the view and returns the screen it opened. */
    Intent open(int id) {
        click(a.findViewById(id));
        return started();
    }

    /**
     * The greedy pattern removes everything up to the last dot, so a leading-dot or fully
     * qualified name reduces to the simple name, e.g. .activity.SpikeActivity becomes
     * SpikeActivity.
     */
    static String cls(Intent i) {
        return i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void theStandInsSectionsShowAndEachOpensItsScreen() {
        home();
        AdapterView<?> hot = list(R.id.main_fragment_tab1_HotContent_down_grid_view);
        // The hot grid fills from an asynchronous reply, so the test waits for its 5 rows; the
        // other sections are asserted without further waiting, so they are expected to be filled
        // by the time the hot grid is.
        assertTrue(awaitCount(hot, 5));
        ViewPager banner = a.findViewById(R.id.main_fragment_tab1TopBannerViewPager_cursor_pager);
        assertEquals(5, ((ViewPagerBannerAdapter) banner.getAdapter()).getBanners().size());
        assertTrue(((ViewPager) a.findViewById(R.id.main_fragmentTab1HeadlineContent_view_pager)).getAdapter() != null);
        AdapterView<?> activities = list(R.id.main_fragment_tab1ActivitiesGridView_grid_view);
        AdapterView<?> spikes = list(R.id.main_fragment_tab1SpikeContent_two_way_view);
        assertEquals(5, activities.getAdapter().getCount());
        assertEquals(3, spikes.getAdapter().getCount());
        assertEquals(4, list(R.id.main_fragment_tab1_MerchandiseContent_two_way_view).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_fragment_tab1ThemeFiveContainer_linear_layout).getVisibility());
        // Builds row 0 straight from the adapter, so its name can be read whether or not the row
        // has been laid out on screen.
        View hotRow = hot.getAdapter().getView(0, null, hot);
        assertEquals("轻羽 超轻TR90全框近视镜架", text(hotRow.findViewById(R.id.hot_name)));

        clickItem(hot, 0);
        Intent detail = started();
        assertEquals("ProductDetailActivity", cls(detail));
        assertEquals(1001, detail.getIntExtra("product", -1));

        // The activity tiles route by position: tiles 0 and 1 pass their activityId as a long
        // extra, and with nobody signed in, tiles 3 and 4 both lead to LoginActivity.
        clickItem(activities, 0);
        Intent i = started();
        assertEquals("NewUserWelfareActivity", cls(i));
        assertEquals(1, i.getLongExtra("activityId", 0));
        clickItem(activities, 1);
        i = started();
        assertEquals("SpikeActivity", cls(i));
        assertEquals(2, i.getLongExtra("activityId", 0));
        clickItem(activities, 2);
        assertEquals("CouponActivity", startedClass());
        clickItem(activities, 3);
        assertEquals("LoginActivity", startedClass());
        clickItem(activities, 4);
        assertEquals("LoginActivity", startedClass());

        // A spike row and the more-spike button both open activity 2, the same id that tile 1
        // carried.
        clickItem(spikes, 0);
        assertEquals(2, started().getLongExtra("activityId", 0));
        assertEquals(2, open(R.id.main_fragment_tab1MoreSpikeButton_button).getLongExtra("activityId", 0));
        clickItem(list(R.id.main_fragment_tab1_MerchandiseContent_two_way_view), 0);
        i = started();
        assertEquals("AmbitusProductDetailActivity", cls(i));
        assertEquals(1013, i.getLongExtra("product", 0));

        // Theme images pass theme_id and a from_type of 1; the left image is theme 1 and the
        // bottom-right image is theme 5.
        i = open(R.id.main_fragment_tab1ThemeFiveLeftImage_image_view);
        assertEquals("ThemeDetailActivity", cls(i));
        assertEquals(1, i.getIntExtra("theme_id", 0));
        assertEquals(1, i.getIntExtra("from_type", 0));
        assertEquals(5, open(R.id.main_fragment_tab1ThemeFiveBottomRight_image_view).getIntExtra("theme_id", 0));

        // Only the URL's ending is checked, so the check holds whatever base address precedes the
        // path.
        i = open(R.id.main_fragment_tab1MarketContent2_image_view);
        assertEquals("FeatureActivity", cls(i));
        assertEquals(2, i.getLongExtra("function_id", 0));
        assertTrue(i.getStringExtra("function_image_url").endsWith("/img/function_2.png"));

        i = open(R.id.main_fragment_tab1_adImageView1_image_view);
        assertEquals("WebActivity", cls(i));
        assertTrue(i.getStringExtra("Url").endsWith("/page/brand_story"));
        assertTrue(open(R.id.main_fragment_tab1_adImageView2_image_view).getStringExtra("Url").endsWith("/page/ad_footer"));

        assertEquals("FilterActivity", cls(open(R.id.main_fragment_tab1_filter_image_image_view_image_view)));
        assertEquals("SearchActivity", cls(open(R.id.main_fragment_tab1SearchLayout_linear_layout)));
        assertEquals("NewsListActivity", cls(open(R.id.main_fragment_tab1MessageLayout_linear_layout)));
        assertEquals("AmbitusProductListActivity", cls(open(R.id.main_fragment_tab1AmbitusProductButton_button)));
        assertEquals("FeatureMoreActivity", cls(open(R.id.main_fragment_tab1MoreMarketButton_button)));
        assertEquals("ThemeActivity", cls(open(R.id.main_fragment_tab1BroadViewButton_button)));

        // Banner pages are taken from position 10000 upward: 10000 opens the web banner, 10001
        // opens the try-on screen, and 10002+n opens screens[n].
        View page = (View) banner.getAdapter().instantiateItem(banner, 10000);
        page.performClick();
        i = started();
        assertEquals("BannerWebViewActivity", cls(i));
        assertTrue(i.getStringExtra("banner_url").endsWith("/page/summer_sale"));
        String[] screens = {"JianJiaoActivity", "ChaoPinActivity", "StyleStreetActivity"};
        for (int n = 0; n < screens.length; n++) {
            ((View) banner.getAdapter().instantiateItem(banner, 10002 + n)).performClick();
            assertEquals(screens[n], startedClass());
        }
        ((View) banner.getAdapter().instantiateItem(banner, 10001)).performClick();
        // Starts a TryWearActivity from the try-on intent to check that it loads: it must fill the
        // first pair's description and must not finish itself.
        TryWearActivity tryOn = Robolectric.buildActivity(TryWearActivity.class, started()).setup().get();
        assertTrue(Backend.await(() -> !text(tryOn.findViewById(R.id.activity_trw_wear_pair1_try_above_description)).isEmpty()));
        assertFalse(tryOn.isFinishing());
    }

    @Test
    public void signedInTheShareAndSignInTilesOpenTheirScreens() {
        // Signs in before the home screen exists, by giving MyApp a user with a token and setting
        // has_logged; with both set, tiles 3 and 4 no longer lead to LoginActivity.
        User user = new User();
        user.setAccess_token("tok42");
        MyApp.getInstance().setUser(user);
        SharedPreferencesUtils.putBoolean(app(), "has_logged", true);
        home();
        AdapterView<?> activities = list(R.id.main_fragment_tab1ActivitiesGridView_grid_view);
        assertTrue(awaitCount(activities, 5));
        clickItem(activities, 3);
        Intent i = started();
        assertEquals("Share2GetFlowActivity", cls(i));
        // The share URL is the base URL plus /reward/share with the user's token appended, e.g.
        // tok42 gives base + /reward/share?access_token=tok42.
        assertEquals(NetConstants.getInstance().getBaseUrl() + "/reward/share?access_token=tok42", i.getStringExtra("url"));
        clickItem(activities, 4);
        i = started();
        assertEquals("MyWalletActivity", cls(i));
        assertEquals(1, i.getIntExtra("type", 0));
    }

    @Test
    public void theBannerAdvancesThroughEveryBanner() {
        home();
        ViewPager banner = a.findViewById(R.id.main_fragment_tab1TopBannerViewPager_cursor_pager);
        // Waits until the pager has its adapter and sits on item 10001 before timing the next
        // automatic step.
        assertTrue(Backend.await(() -> banner.getAdapter() != null && banner.getCurrentItem() == 10001));
        // the next tick comes 5 s later: the banner after the last one is the first one
        assertTrue(Backend.await(() -> banner.getCurrentItem() != 10001));
        // One tick moves exactly one item forward, from 10001 to 10002.
        assertEquals(10002, banner.getCurrentItem());
    }

    @Test
    public void offlineTheHomeSaysItCannotReachTheServer() {
        // Clearing the active network info makes the app see no connection, so the home tab shows
        // the server-failure toast and never gives the hot grid an adapter.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        home();
        Backend.settle();
        assertEquals(app().getString(R.string.AccessToServerFailed), toast());
        assertNull(list(R.id.main_fragment_tab1_HotContent_down_grid_view).getAdapter());
    }
}
