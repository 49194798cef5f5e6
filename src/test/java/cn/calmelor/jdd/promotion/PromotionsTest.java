/*
 * Drives the promotion screens under Robolectric against the Backend rule, building each activity
 * with the extras it reads and waiting for its list to fill. Each test then taps rows, buttons,
 * dialogs or popups and checks the Intent the tap started (read through Ui.started) or the toast
 * it showed. The order within a test is always the same: sign in if needed, build and set up the
 * activity, await the adapter count (headers and footers included), act, then assert. The private
 * helpers read the latest popup window and read product fields straight from an adapter's items.
 */
package cn.calmelor.jdd.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.CouponActivity;
import cn.calmelor.jdd.activity.FeatureActivity;
import cn.calmelor.jdd.activity.FeatureMoreActivity;
import cn.calmelor.jdd.activity.NewUserWelfareActivity;
import cn.calmelor.jdd.activity.SpikeActivity;
import cn.calmelor.jdd.activity.ThemeActivity;
import cn.calmelor.jdd.activity.ThemeDetailActivity;
import cn.calmelor.jdd.entity.FeatureProduct;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.wxapi.WXEntryActivity;
import totem.widget.PullToRefreshListView;

@RunWith(AppTestRunner.class)
public class PromotionsTest {
    /**
     * A fresh Backend for every test through the JUnit rule; the tests call signIn, post and
     * server.stop on it.
     */
    @Rule
    public Backend backend = new Backend();


    @Test
    public void spikeListOpensTheProductWithItsActivity() {
        SpikeActivity a = Robolectric.buildActivity(SpikeActivity.class,
                new Intent().putExtra("activityId", 2L)).setup().get();
        PullToRefreshListView list = a.findViewById(R.id.spike_list);
        assertTrue(Ui.awaitCount(list, 5)); // header, 3 spikes, footer
        // Row 2 is the second spike, because the header takes row 0; the button goes through the
        // activity's own onClick, so the view must be found inside that row.
        a.onClick(Ui.row(list, 2).findViewById(R.id.item_spike_btn));
        Intent open = Ui.started();
        // Strips the package prefix so only the simple class name is compared, which lets the
        // product screen be matched by name alone.
        assertEquals("ProductDetailActivity", open.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        assertEquals(1010L, Ui.product(open));
        // The key changes between screens: the test passes activityId in and expects the same
        // value, 2, as activity_id on the product Intent.
        assertEquals(2L, open.getLongExtra("activity_id", 0));
        // A plain item click on row 3 opens the third spike's product; only the product id is
        // checked here.
        Ui.clickItem(list, 3);
        assertEquals(1008L, Ui.product(Ui.started()));
    }

    @Test
    public void newUserOffersOpenTheProduct() {
        NewUserWelfareActivity a = Robolectric.buildActivity(NewUserWelfareActivity.class,
                new Intent().putExtra("activityId", 1L)).setup().get();
        ListView list = a.findViewById(R.id.lv_list);
        assertTrue(Ui.awaitCount(list, 2));
        // Position 1 is clicked once two rows are present, and the offer's activity id, 1, must
        // reach the product screen.
        Ui.clickItem(list, 1);
        Intent open = Ui.started();
        assertEquals(1011L, Ui.product(open));
        assertEquals(1L, open.getLongExtra("activity_id", 0));
    }

    @Test
    public void couponsAskToSignInThenClaimOnce() throws Exception {
        CouponActivity anonymous = Robolectric.buildActivity(CouponActivity.class).setup().get();
        PullToRefreshListView list = anonymous.findViewById(R.id.coupon_list);
        assertTrue(Ui.awaitCount(list, 5)); // header, 3 coupons, footer
        // Signed out, tapping Get on the first coupon must start the sign-in screen for a result
        // with request code 1000.
        anonymous.onClick(Ui.row(list, 1).findViewById(R.id.coupon_get));
        assertEquals(1000, shadowOf(anonymous).getNextStartedActivityForResult().requestCode);

        backend.signIn();
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        // A second signed-in screen is built before any claim, so it still offers coupon 2 after
        // the first screen claims it.
        CouponActivity stale = Robolectric.buildActivity(CouponActivity.class).setup().get();
        PullToRefreshListView rows = a.findViewById(R.id.coupon_list);
        PullToRefreshListView staleList = stale.findViewById(R.id.coupon_list);
        assertTrue(Ui.awaitCount(rows, 5) && Ui.awaitCount(staleList, 5));
        a.onClick(Ui.row(rows, 2).findViewById(R.id.coupon_get));
        // The claim finishes asynchronously, so the test polls until the already-got marker shows,
        // then checks that the button is disabled.
        assertTrue(Backend.await(() -> Ui.row(rows, 2).findViewById(R.id.coupon_already_get).getVisibility() == View.VISIBLE));
        assertFalse(Ui.row(rows, 2).findViewById(R.id.coupon_get).isEnabled());
        // The claim is checked on the server too: the coupon's name must appear in the user's
        // promotion list.
        assertTrue(Ui.post(backend, "/promotion_code/listPromotion").contains("满199减50"));

        // The stale screen still has an enabled button; tapping it must end in the already-claimed
        // toast.
        stale.onClick(Ui.row(staleList, 2).findViewById(R.id.coupon_get));
        assertTrue(Backend.await(() -> "您已领取过该优惠券".equals(Backend.toast())));
    }

    @Test
    public void themeListOpensTheThemeWhoseProductIsShared() throws Exception {
        backend.signIn();
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ListView list = themes.findViewById(R.id.theme_list);
        assertTrue(Ui.awaitCount(list, 2));
        // Row 0 is the first theme, and its id reaches the detail screen as the int extra
        // theme_id.
        Ui.clickItem(list, 0);
        Intent open = Ui.started();
        assertEquals(1, open.getIntExtra("theme_id", 0));

        // The detail screen is built from the exact Intent the list started, so the extras are
        // tested as they pass between the two.
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class, open).setup().get();
        ViewPager pager = detail.findViewById(R.id.vp);
        // Polls until the pager's adapter exists and holds three pages before reading the title.
        assertTrue(Backend.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        assertEquals("夏日清凉", Ui.text(detail, R.id.titleview));
        // Share from the first page, pick WeChat friend in the dialog, then set up WXEntryActivity
        // with the Intent that was started, after which the share list must name the theme.
        pager.getChildAt(0).findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wx_friend_btn).performClick();
        Intent wx = Ui.started();
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
        // Any exception from Ui.post counts as not yet, so Backend.await keeps polling instead of
        // the test failing.
        assertTrue(Backend.await(() -> {
            try {
                return Ui.post(backend, "/share/list").contains("夏日清凉");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void featurePageSortsAndTriesOnTheChosenProducts() {
        FeatureMoreActivity more = Robolectric.buildActivity(FeatureMoreActivity.class).setup().get();
        // The adapter is on the grid inside the pull-to-refresh wrapper, not on the wrapper
        // itself.
        GridView grid = ((PullToRefreshGridView) more.findViewById(R.id.myGridView)).getRefreshableView();
        assertTrue(Ui.awaitCount(grid, 4));
        Ui.clickItem(grid, 0);
        Intent open = Ui.started();
        // Position 0's function id, 1, is the extra the feature screen is built from.
        assertEquals(1L, open.getLongExtra("function_id", 0));

        FeatureActivity feature = Robolectric.buildActivity(FeatureActivity.class, open).setup().get();
        AdapterView<?> products = ((cn.calmelor.jdd.widget.PullToRefreshStaggeredGridView)
                feature.findViewById(R.id.fragment_feature_listView)).getRefreshableView();
        assertTrue(Ui.awaitCount(products, 4));
        feature.findViewById(R.id.fragment_feature_linear_size).performClick(); // price, high first
        // With four products, comparing the first price with the last is enough to tell which way
        // the list is sorted.
        assertTrue(Backend.await(() -> price(products, 0) > price(products, 3)));
        feature.findViewById(R.id.fragment_feature_linear_size).performClick(); // price, low first
        assertTrue(Backend.await(() -> price(products, 0) < price(products, 3)));

        // The title's right view is both the try-on entry and, in choose mode, the done button;
        // its text moves between 试戴 and 完成.
        View tryWear = ((TitleView) feature.findViewById(R.id.title_view)).getRightView();
        tryWear.performClick();
        popup().findViewById(R.id.popup_jianjiao_try_on_tv_choose).performClick();
        assertEquals("完成", ((TextView) tryWear).getText().toString());
        // Done with nothing chosen gives a toast and starts nothing, and choose mode stays on for
        // the clicks below.
        tryWear.performClick();
        assertEquals("当前无选中商品", Backend.toast());
        assertNull(Ui.started());
        // Ids are read after sorting, so the expected list follows the adapter's current order.
        String first = id(products, 0), third = id(products, 2);
        Ui.clickItem(products, 0);
        Ui.clickItem(products, 2);
        // In choose mode an item click ticks the row's compare checkbox.
        assertTrue(((CheckBox) Ui.row(products, 2).findViewById(R.id.cb_compare_view)).isChecked());
        tryWear.performClick();
        Intent tryOn = Ui.started();
        assertEquals("TryWearActivity", tryOn.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        // Chosen ids come out in click order, first then third.
        assertEquals(Arrays.asList(first, third), tryOn.getStringArrayListExtra("product_ids"));
        assertEquals("试戴", ((TextView) tryWear).getText().toString());

        tryWear.performClick();
        popup().findViewById(R.id.popup_jianjiao_try_on_tv_all).performClick();
        // Choosing all sends every loaded product, four here.
        assertEquals(4, Ui.started().getStringArrayListExtra("product_ids").size());
    }

    @Test
    public void anUnknownThemeIsRefusedAndAStoppedServerIsReported() {
        // 99 is a theme id the backend doesn't hold, and the detail screen must toast that the
        // theme doesn't exist.
        Robolectric.buildActivity(ThemeDetailActivity.class, new Intent().putExtra("theme_id", 99).putExtra("from_type", 1)).setup();
        assertTrue(Backend.await(() -> "专题不存在".equals(Backend.toast())));
        // The server stays down for the rest of the test, so this step comes last; the spike
        // screen must report the failed request.
        backend.server.stop();
        Robolectric.buildActivity(SpikeActivity.class).setup();
        assertTrue(Backend.await(() -> "网络请求失败".equals(Backend.toast())));
    }

    /**
     * Robolectric records the latest popup window shown in the app, and the try-on menus are read
     * from its content view.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Reads the price from the adapter's item rather than the row view, so the sort check doesn't
     * depend on how rows show prices.
     */
    private static double price(AdapterView<?> products, int pos) {
        return ((FeatureProduct) products.getAdapter().getItem(pos)).getProduct_price();
    }

    /**
     * Ids are compared as strings because the try-on Intent carries them in a string array list.
     */
    private static String id(AdapterView<?> products, int pos) {
        return String.valueOf(((FeatureProduct) products.getAdapter().getItem(pos)).getProduct_id());
    }
}
