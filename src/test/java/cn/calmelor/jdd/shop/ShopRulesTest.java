/*
 * Drives the product detail, cart, checkout and cashier screens against the server held by the
 * Backend rule, and checks the rules and failure paths they rest on. It covers a product that
 * takes no lens and keeps a fixed price, an order note with an emoji, an order that is already
 * paid, and the messages shown when the device is offline or the server is stopped. Screens are
 * opened through Shop.start so that the @After method can destroy them.
 */
package cn.calmelor.jdd.shop;

import static cn.calmelor.jdd.shop.Shop.click;
import static cn.calmelor.jdd.shop.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AffirmOrderActivity;
import cn.calmelor.jdd.activity.CashierDeskActivity;
import cn.calmelor.jdd.activity.MainActivity;
import cn.calmelor.jdd.activity.ProductDetailActivity;

/** The rules and error paths that product detail, cart, checkout and pay rest on. */
@RunWith(AppTestRunner.class)
public class ShopRulesTest {
    @Rule
    public Backend backend = new Backend();


    /**
     * Runs after every test, failing ones too, so that no screen of one test is still alive when
     * the next test starts.
     */
    @After
    public void close() {
        Shop.closeAll();
    }

    /**
     * With no active network, the app's own network check fails before it sends anything.
     */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Only the order number differs between calls; the order id is always 0, the total is 80.9 and
     * the count is 1.
     */
    static Intent cashier(String orderNo) {
        return new Intent(RuntimeEnvironment.getApplication(), CashierDeskActivity.class)
                .putExtra("order_id", 0).putExtra("order_no", orderNo).putExtra("total_price", 80.9).putExtra("all_number", 1);
    }

    @Test
    public void sunglassesTakeNoLensAndTheSpikePriceHolds() throws Exception {
        backend.signIn();
        ProductDetailActivity a = ProductDetailTest.open(1005);
        assertEquals("此款不能配近视镜片", text(a, R.id.lense_opt));
        assertFalse(a.findViewById(R.id.lenses_layout).isEnabled());
        // Shows the fixed price of product 1005 (129.0 in this data), which the buy-now intent
        // below must carry unchanged.
        assertEquals("¥:129.0", text(a, R.id.money));

        click(a.findViewById(R.id.product_detail_buy_now));
        assertTrue(Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent checkout = Shop.started(a);
        assertEquals(129.0, checkout.getDoubleExtra("all_price", 0), 0.001);
        assertEquals(1, checkout.getIntExtra("all_number", 0));

        click(a.findViewById(R.id.product_detail_add_cart));
        assertTrue(Backend.await(() -> "添加成功".equals(Backend.toast())));
        JSONObject cart = (JSONObject) Shop.post(backend, "/version_three/cart_detail");
        // Reads the third entry of the cart as the server reports it; a lens_product_id of 0 means
        // no lens was stored with it.
        assertEquals(0, cart.getJSONArray("cart_items").getJSONObject(2).getInt("lens_product_id"));

        offline();
        click(a.findViewById(R.id.product_detail_add_cart));
        // Checked straight after the click, without waiting, because the no-network refusal
        // happens on the main thread before any request.
        assertEquals("当前网络不可用", Backend.toast());
    }

    @Test
    public void refusedNoteOrPaymentIsShownAndNothingIsOrdered() throws Exception {
        backend.signIn();
        CheckoutTest.storeDefaultAddress(backend);
        MainActivity cart = CartTest.cart();
        assertTrue(CartTest.total(cart, "168.90", "结算（1）"));
        click(cart.findViewById(R.id.tv_sub));
        AffirmOrderActivity a = Shop.start(AffirmOrderActivity.class, Shop.started(cart));
        // The two escapes form one surrogate pair, a character that the note check rejects.
        Shop.text(a.findViewById(R.id.et_comment), "快点发货\uD83D\uDE00");
        click(a.findViewById(R.id.tv_sub));
        assertEquals("留言无法输入表情", Backend.toast());
        assertNull(Shop.started(a));
        // The cart still has 2 entries, so the refused note created no order.
        assertEquals(2, CartTest.items(backend).length());

        // Marks the order as paid on the server first, so the cashier's payment request is
        // refused.
        assertTrue(backend.server.pay(PayTest.UNPAID));
        CashierDeskActivity desk = Shop.start(CashierDeskActivity.class, cashier(PayTest.UNPAID));
        click(desk.findViewById(R.id.layout_wx_pay));
        assertTrue(Backend.await(() -> "订单已支付或已关闭".equals(Backend.toast())));
        assertNull(Shop.started(desk));
    }

    @Test
    public void withTheServerDownTheScreensSaySo() {
        backend.signIn();
        backend.server.stop();
        ProductDetailActivity a = Shop.start(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product", 1001L));
        assertTrue(Backend.await(() -> "服务器异常，请稍后重试".equals(Backend.toast())));
        // A null here means the detail content was never put on screen after the failed load.
        assertNull(a.findViewById(R.id.describe));

        CashierDeskActivity desk = Shop.start(CashierDeskActivity.class, cashier(PayTest.UNPAID));
        click(desk.findViewById(R.id.layout_alibaba_pay));
        assertTrue(Backend.await(() -> "网络连接失败，请稍后重试".equals(Backend.toast())));
        // After the failed payment request, the cashier stays open so the user can try again.
        assertFalse(desk.isFinishing());
    }
}
