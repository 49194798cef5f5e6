/*
 * Exercises the cart tab of MainActivity against the seeded cart. It covers ticking, the
 * select-all toggle, the plus and minus counters, swipe and edit-mode deletes, and reloads
 * triggered by broadcasts. The helpers cart, total and items are static so that CheckoutTest can
 * reuse them. Totals are compared as the exact strings in tv_sum_price and tv_sub, and the
 * server's cart_detail is read back to confirm what the UI sent.
 */
package cn.calmelor.jdd.shop;

import static cn.calmelor.jdd.shop.Shop.click;
import static cn.calmelor.jdd.shop.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AffirmOrderActivity;
import cn.calmelor.jdd.activity.LoginActivity;
import cn.calmelor.jdd.activity.MainActivity;
import cn.calmelor.jdd.entity.OrderProduct;

@RunWith(AppTestRunner.class)
public class CartTest {
    @Rule
    public Backend backend = new Backend();


    @After
    public void close() {
        Shop.closeAll();
    }

    /**
     * Opens MainActivity with tab_tag 2, the tab these tests use as the cart.
     */
    static MainActivity cart() {
        return Shop.start(MainActivity.class, new Intent().putExtra("tab_tag", 2));
    }

    /**
     * Both strings are checked in one condition, so a matching price with a stale count, or the
     * reverse, keeps waiting.
     */
    static boolean total(Activity a, String sum, String sub) {
        return Backend.await(() -> text(a, R.id.tv_sum_price).equals(sum) && text(a, R.id.tv_sub).equals(sub));
    }

    /**
     * Returns the server's cart_items array, fetched by a direct post and independent of what the
     * list shows.
     */
    static JSONArray items(Backend backend) throws Exception {
        return ((JSONObject) Shop.post(backend, "/version_three/cart_detail")).getJSONArray("cart_items");
    }

    @Test
    public void ticksCountsAndDeletesChangeTheTotals() throws Exception {
        backend.signIn();
        MainActivity a = cart();
        ListView list = a.findViewById(R.id.listview);
        assertTrue(Shop.awaitCount(list, 2));
        // seed: 1007 + 1.60 lens (69.9 + 99) ticked, 2 x cloth (9.9) not ticked; over 99 delivers free
        assertTrue(total(a, "168.90", "结算（1）"));
        assertEquals("已选择我的验光单", text(Shop.row(list, 0).findViewById(R.id.tv_examine_name)));
        Shop.post(backend, "/optometry/delete", "optometry_id", "1");
        // Once the prescription is deleted on the server, this broadcast makes the cart reload,
        // and row 0 then shows the no-prescription text.
        a.sendBroadcast(new Intent("cn.calmelor.jdd.pay.success"));
        assertTrue(Backend.await(() -> text(Shop.row(list, 0).findViewById(R.id.tv_examine_name)).equals("无验光单")));

        // Ticking the cloth row adds 2 x 9.9 = 19.8, so 168.90 + 19.80 = 188.70, and the item
        // count goes from 1 to 1 + 2 = 3.
        click(Shop.row(list, 1).findViewById(R.id.img_check));
        assertTrue(total(a, "188.70", "结算（3）"));
        click(a.findViewById(R.id.img_selected_all)); // all ticked: untick all
        assertTrue(total(a, "0.00", "结算（0）"));
        assertFalse(a.findViewById(R.id.tv_sub).isEnabled());
        click(a.findViewById(R.id.img_selected_all));
        assertTrue(total(a, "188.70", "结算（3）"));

        // Plus on row 0 doubles the first line: 2 x 168.90 + 19.80 = 357.60, and the count becomes
        // 2 + 2 = 4.
        click(Shop.row(list, 0).findViewById(R.id.img_plus1));
        assertTrue(total(a, "357.60", "结算（4）"));
        assertEquals("2", text(Shop.row(list, 0).findViewById(R.id.tv_count1)));
        click(Shop.row(list, 0).findViewById(R.id.img_minus1));
        assertTrue(total(a, "188.70", "结算（3）"));
        click(Shop.row(list, 0).findViewById(R.id.img_minus1)); // at 1 minus sends nothing
        assertEquals("1", text(Shop.row(list, 0).findViewById(R.id.tv_count1)));
        // The server still holds count 1, which confirms that minus sent no request at the lower
        // bound.
        assertEquals(1, items(backend).getJSONObject(0).getInt("count"));

        // The row's second child is the swipe panel, and the panel's first child is its delete
        // button.
        ViewGroup swiped = (ViewGroup) ((ViewGroup) Shop.row(list, 1)).getChildAt(1);
        assertEquals("删除", text(swiped.getChildAt(0)));
        click(swiped.getChildAt(0));
        assertTrue(total(a, "168.90", "结算（1）"));
        assertEquals(1, list.getAdapter().getCount());

        // Edit mode turns the submit button into a delete button, which here removes the one
        // remaining line and shows the empty view.
        click(a.findViewById(R.id.tv_edite_all));
        assertEquals("删除", text(a, R.id.tv_sub));
        click(a.findViewById(R.id.tv_sub));
        assertTrue(Backend.await(() -> a.findViewById(R.id.rlayout_nothing).getVisibility() == View.VISIBLE));
        assertEquals(0, items(backend).length());
        // Adding 1005 on the server and then broadcasting refills the cart, so the price view is
        // visible again at 129.00 for one item.
        Shop.post(backend, "/version_three/cart_add", "product_id", "1005", "color_id", "51", "size", "M", "count", "1");
        a.sendBroadcast(new Intent("cn.calmelor.jdd.pay.success"));
        assertTrue(total(a, "129.00", "结算（1）"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_sum_price).getVisibility());
    }

    @Test
    public void checkOutSignsInFirstThenOpensCheckoutWithTheTickedItems() throws Exception {
        Shop.anonymous();
        MainActivity a = cart();
        assertTrue(Backend.await(() -> a.findViewById(R.id.rlayout_nothing).getVisibility() == View.VISIBLE));
        Shop.post(backend, "/version_three/cart_add", "product_id", "1005", "color_id", "51", "size", "M", "count", "1");
        // The anonymous cart reloads on the comment-refresh action, which is a different action
        // from the pay-success one used in the other test.
        a.sendBroadcast(new Intent("cn.calmelor.jdd.comment.refresh.cart"));
        assertTrue(total(a, "129.00", "结算（1）"));

        click(a.findViewById(R.id.tv_sub));
        Intent login = Shop.started(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // signIn must come before the login result is delivered, so the reload uses the signed-in
        // token; the totals then match the seeded cart instead of the anonymous 129.00 line.
        backend.signIn();
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(total(a, "168.90", "结算（1）")); // the customer's own cart

        click(a.findViewById(R.id.tv_sub));
        Intent checkout = Shop.started(a);
        assertEquals(AffirmOrderActivity.class.getName(), checkout.getComponent().getClassName());
        // type 1 is what cart checkout sends (buy-now on the detail screen sends 2), and only the
        // ticked line, cart item 1, is passed on.
        assertEquals(1, checkout.getIntExtra("type", 0));
        assertEquals(168.9, checkout.getDoubleExtra("all_price", 0), 0.001);
        ArrayList<OrderProduct> items = (ArrayList<OrderProduct>) checkout.getSerializableExtra("mListProduct");
        assertEquals(1, items.size());
        assertEquals(1, items.get(0).getCart_item_id());
    }
}
