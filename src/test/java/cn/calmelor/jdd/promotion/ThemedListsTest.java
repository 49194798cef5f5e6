/*
 * Exercises the subject product lists and the style-street flow under Robolectric against the
 * Backend rule. tryOnAllOrChosen runs one script on three list screens: try on everything from the
 * popup, choose two rows, then choose again to show that the earlier choice does not carry over.
 * The style-street test walks the campaign list, brand images, the brand product list with paging,
 * refresh and a gender filter, try-on, chat and the annual package dialog. ids reads product ids
 * from the adapter and skips positions past its end, so one expected list serves lists of
 * different lengths.
 */
package cn.calmelor.jdd.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.ChaoPinActivity;
import cn.calmelor.jdd.activity.JianJiaoActivity;
import cn.calmelor.jdd.activity.MostHotActivity;
import cn.calmelor.jdd.activity.StyleStreetActivity;
import cn.calmelor.jdd.activity.StyleStreetBrandActivity;
import cn.calmelor.jdd.activity.StyleStreetBrandListActivity;
import cn.calmelor.jdd.activity.StyleStreetYearActivity;
import cn.calmelor.jdd.entity.JianJiao;
import cn.calmelor.jdd.view.PullToRefreshView;

@RunWith(AppTestRunner.class)
public class ThemedListsTest {
    @Rule
    public Backend backend = new Backend();


    @Test
    public void subjectListsTryOnAllOrChosenProducts() {
        // The first two screens share view ids and hold four products; the third has its own ids
        // and five.
        tryOnAllOrChosen(JianJiaoActivity.class, R.id.jianjiao_listViewId, R.id.jianjiao_ic_try_wear_layout, R.id.jianjiao_ic_try_wear_tv_wear, 4);
        tryOnAllOrChosen(ChaoPinActivity.class, R.id.jianjiao_listViewId, R.id.jianjiao_ic_try_wear_layout, R.id.jianjiao_ic_try_wear_tv_wear, 4);
        tryOnAllOrChosen(MostHotActivity.class, R.id.zuire_listViewId, R.id.zuire_ic_try_wear_layout, R.id.zuire_ic_try_wear_tv_wear, 5);
    }

    /**
     * count is both the row count awaited and the exact adapter size asserted next.
     */
    private void tryOnAllOrChosen(Class<? extends Activity> screen, int listId, int wearId, int wearTextId, int count) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        ListView list = a.findViewById(listId);
        assertTrue(screen.getSimpleName(), Ui.awaitCount(list, count));
        // The exact size matters because try-on all is compared with the first count ids.
        assertEquals(count, list.getAdapter().getCount());
        a.findViewById(wearId).performClick();
        popup().findViewById(R.id.popup_jianjiao_try_on_tv_all).performClick();
        // ids drops positions past the adapter's end and subList trims to count, so four and five
        // products use the same call.
        assertEquals(ids(list, 0, 1, 2, 3, 4).subList(0, count), Ui.started().getStringArrayListExtra("product_ids"));

        a.findViewById(wearId).performClick();
        popup().findViewById(R.id.popup_jianjiao_try_on_tv_choose).performClick();
        // Choose mode changes the label to 取消, and picking rows changes it to 完成.
        assertEquals("取消", Ui.text(a, wearTextId));
        Ui.row(list, 3).performClick();
        // Rows are picked 3 then 1, and the Intent must keep that order.
        Ui.row(list, 1).performClick();
        assertEquals("完成", Ui.text(a, wearTextId));
        a.findViewById(wearId).performClick();
        Intent tryOn = Ui.started();
        assertEquals("TryWearActivity", tryOn.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        assertEquals(ids(list, 3, 1), tryOn.getStringArrayListExtra("product_ids"));
        // Launching leaves choose mode and the label returns to 试戴.
        assertEquals("试戴", Ui.text(a, wearTextId));

        a.findViewById(wearId).performClick();
        popup().findViewById(R.id.popup_jianjiao_try_on_tv_choose).performClick();
        Ui.row(list, 2).performClick();
        a.findViewById(wearId).performClick();
        // Choosing again starts empty: only row 2 is sent, not rows 3 and 1.
        assertEquals("the earlier choice is gone", ids(list, 2), Ui.started().getStringArrayListExtra("product_ids"));
    }

    /**
     * Returns the content view of the latest popup window Robolectric recorded for the app.
     */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Positions at or past getCount are skipped rather than failing, so ids(list, 0, 1, 2, 3, 4)
     * on a four-row list returns four ids.
     */
    private static List<String> ids(AdapterView<?> list, int... pos) {
        List<String> l = new ArrayList<>();
        for (int p : pos)
            if (p < list.getAdapter().getCount()) l.add(String.valueOf(((JianJiao) list.getAdapter().getItem(p)).getProduct_id()));
        return l;
    }

    @Test
    public void styleStreetLeadsToTheBrandListAndTheAnnualPackage() {
        StyleStreetActivity street = Robolectric.buildActivity(StyleStreetActivity.class).setup().get();
        ListView campaigns = street.findViewById(R.id.style_street_listView);
        assertTrue(Ui.awaitCount(campaigns, 2));
        // Row 0's image opens the brand page for merchant 9.
        Ui.row(campaigns, 0).findViewById(R.id.tyle_street_item_imageView).performClick();
        Intent brand = Ui.started();
        assertEquals(9, brand.getIntExtra("merchant_id", 0));
        StyleStreetBrandActivity brandPage = Robolectric.buildActivity(StyleStreetBrandActivity.class, brand).setup().get();
        ListView images = brandPage.findViewById(R.id.style_street_brand_listview);
        assertEquals(15, images.getAdapter().getCount()); // 14 images and the footer
        // Row 2 opens the brand's product list and carries the merchant chat id.
        Ui.row(images, 2).performClick();
        Intent listIntent = Ui.started();
        assertEquals("shop_service", listIntent.getStringExtra("merchant_im_id"));

        StyleStreetBrandListActivity a = Robolectric.buildActivity(StyleStreetBrandListActivity.class, listIntent).setup().get();
        ListView list = a.findViewById(R.id.brand_list_listview);
        PullToRefreshView pull = a.findViewById(R.id.brand_list_PullToRefreshView);
        assertTrue(Ui.awaitCount(list, 10));
        // The first page's ids are kept to check paging and refresh against.
        List<String> firstPage = ids(list, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        pull.onLoadMore(pull); // pull up: the next page follows the first
        assertTrue(Backend.await(() -> list.getAdapter().getCount() == 20));
        // Two rows from the second page must not be in the first, so the first page wasn't simply
        // loaded again.
        assertFalse(firstPage.contains(ids(list, 10).get(0)) || firstPage.contains(ids(list, 11).get(0)));
        pull.onRefresh(pull); // pull down: the first page again
        // Refresh goes back to ten rows in the first page's order.
        assertTrue(Backend.await(() -> list.getAdapter().getCount() == 10));
        assertEquals(firstPage, ids(list, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9));

        a.findViewById(R.id.brand_list_img_nan).performClick(); // men's frames only
        // The men's filter keeps ten rows but different ones, and disables the women's button.
        assertTrue(Backend.await(() -> list.getAdapter().getCount() == 10 && !ids(list, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9).equals(firstPage)));
        assertFalse(a.findViewById(R.id.brand_list_img_nv).isEnabled());
        ((android.view.ViewGroup) a.findViewById(R.id.brand_list_img_layout_choose)).getChildAt(0).performClick();
        // Tapping the first child of the choose layout reloads ten rows and enables the women's
        // button again.
        assertTrue(Backend.await(() -> list.getAdapter().getCount() == 10));
        assertTrue(a.findViewById(R.id.brand_list_img_nv).isEnabled());

        a.findViewById(R.id.brand_list_ic_try_wear_layout).performClick();
        popup().findViewById(R.id.popup_jianjiao_try_on_tv_choose).performClick();
        Ui.row(list, 4).performClick();
        a.findViewById(R.id.brand_list_ic_try_wear_layout).performClick();
        // Choosing row 4 sends only that product.
        assertEquals(ids(list, 4), Ui.started().getStringArrayListExtra("product_ids"));
        a.findViewById(R.id.brand_list_ic_try_wear_layout).performClick();
        popup().findViewById(R.id.popup_jianjiao_try_on_tv_choose).performClick();
        Ui.row(list, 2).performClick();
        a.findViewById(R.id.brand_list_ic_try_wear_layout).performClick();
        assertEquals("the earlier choice is gone", ids(list, 2), Ui.started().getStringArrayListExtra("product_ids"));
        // Try-on all is run twice, and each run must send ten ids, not twenty.
        for (int twice = 0; twice < 2; twice++) {
            a.findViewById(R.id.brand_list_ic_try_wear_layout).performClick();
            popup().findViewById(R.id.popup_jianjiao_try_on_tv_all).performClick();
            assertEquals("each listed frame once", 10, Ui.started().getStringArrayListExtra("product_ids").size());
        }

        // The chat button opens ChatActivity with the same merchant chat id.
        a.findViewById(R.id.brand_list_img_im).performClick();
        Intent chat = Ui.started();
        assertEquals("ChatActivity", chat.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        assertEquals("shop_service", chat.getStringExtra("im"));

        // campaigns still refers to the first screen's list; row 1 leads to the annual page.
        Ui.row(campaigns, 1).findViewById(R.id.tyle_street_item_imageView).performClick();
        StyleStreetYearActivity year = Robolectric.buildActivity(StyleStreetYearActivity.class, Ui.started()).setup().get();
        year.findViewById(R.id.style_street_year_buy_package).performClick();
        // Buying the package shows a dialog, and its cancel button must dismiss it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.style_street_bt_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        year.findViewById(R.id.style_street_year_layout_im).performClick();
        // The annual page's chat layout starts an Intent carrying merchant 9.
        assertEquals(9, Ui.started().getIntExtra("merchant_id", 0));
    }
}
