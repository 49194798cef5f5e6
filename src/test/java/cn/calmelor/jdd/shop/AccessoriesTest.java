/*
 * Drives the accessories flow end to end against the test backend. The list loads four rows, and
 * row 1 opens the accessory's detail screen. Add-to-cart stores product 1014 on the server.
 * Buy-now while anonymous goes through LoginActivity and then to checkout, where the product
 * listing names the item. The test starts each screen itself, with Shop.start, from the intent
 * that the previous screen produced.
 */
package cn.calmelor.jdd.shop;

import static cn.calmelor.jdd.shop.Shop.click;
import static cn.calmelor.jdd.shop.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AffirmOrderActivity;
import cn.calmelor.jdd.activity.AmbitusProductDetailActivity;
import cn.calmelor.jdd.activity.AmbitusProductListActivity;
import cn.calmelor.jdd.activity.LoginActivity;
import cn.calmelor.jdd.activity.ProductListingActivity;
import cn.calmelor.jdd.entity.OrderProduct;

@RunWith(AppTestRunner.class)
public class AccessoriesTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh Backend
     * rule.
     */
    @Rule
    public Backend backend = new Backend();


    @After
    public void close() {
        Shop.closeAll();
    }

    @Test
    public void listOpensTheDetailWhoseItemGoesToCartAndToCheckout() throws Exception {
        Shop.anonymous();
        AmbitusProductListActivity list = Shop.start(AmbitusProductListActivity.class);
        RecyclerView rows = list.findViewById(R.id.listview);
        assertTrue(Backend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4));
        // The test creates and binds the view holder for position 1 itself, with a throwaway
        // FrameLayout as its parent, rather than relying on the list's own layout.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(new FrameLayout(list), 1);
        rows.getAdapter().bindViewHolder(row, 1);
        assertEquals("皮质眼镜盒", text(row.itemView.findViewById(R.id.name)));
        click(row.itemView);
        Intent open = Shop.started(list);
        assertEquals(AmbitusProductDetailActivity.class.getName(), open.getComponent().getClassName());

        AmbitusProductDetailActivity a = Shop.start(AmbitusProductDetailActivity.class, open);
        assertTrue(Backend.await(() -> a.findViewById(R.id.tv_description) != null));
        assertEquals("皮质眼镜盒", text(a, R.id.tv_description));
        assertEquals("运费:¥8.0", text(a, R.id.tv_delivory_fee));

        click(a.findViewById(R.id.activity_product_intro_title));
        assertTrue(Backend.await(() -> "添加成功".equals(Backend.toast())));
        // The test reads the cart back from the server, not from the UI: the first cart item must
        // be the accessory, carrying is_ambitus "0".
        JSONObject item = ((JSONObject) Shop.post(backend, "/version_three/cart_detail")).getJSONArray("cart_items").getJSONObject(0);
        assertEquals(1014, item.getInt("product_id"));
        assertEquals("0", item.getString("is_ambitus"));

        click(a.findViewById(R.id.product_login_buy_now));
        Intent login = Shop.started(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // signIn runs before the login result is delivered, so the detail screen sees a signed-in
        // user when it handles that result and goes on to checkout.
        backend.signIn();
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        Intent checkout = Shop.started(a);
        assertEquals(AffirmOrderActivity.class.getName(), checkout.getComponent().getClassName());
        // A single accessory at 29.0 with no lens, so all_number is 1 and the lens product id is
        // 0.
        assertEquals(29.0, checkout.getDoubleExtra("all_price", 0), 0.001);
        assertEquals(1, checkout.getIntExtra("all_number", 0));
        ArrayList<OrderProduct> items = (ArrayList<OrderProduct>) checkout.getSerializableExtra("mListProduct");
        assertEquals(0, items.get(0).getLens_product_id());

        // the checkout's item list names the accessory
        AffirmOrderActivity order = Shop.start(AffirmOrderActivity.class, checkout);
        click(order.findViewById(R.id.layout_product_all));
        ProductListingActivity shown = Shop.start(ProductListingActivity.class, Shop.started(order));
        ListView lines = shown.findViewById(R.id.recycler);
        assertEquals("皮质眼镜盒", text(Shop.row(lines, 0).findViewById(R.id.txt_frame_name)));
    }
}
