/*
 * Covers AffirmOrderActivity checkout from two entry points, buy-now on a product and the cart.
 * The flow runs through choosing an address, a voucher and a note, then paying with WeChat. One
 * helper picks an address on AddressManagerActivity and hands the result back, and another writes
 * a default address into app storage before checkout opens. A third helper follows the WeChat pay
 * intent into WXPayEntryActivity and then reads the resulting order from the server. Payment ends
 * unpaid here, so both tests expect status 0 orders that carry what the screen sent.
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
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AddressManagerActivity;
import cn.calmelor.jdd.activity.AffirmOrderActivity;
import cn.calmelor.jdd.activity.DiscountCouponActivity;
import cn.calmelor.jdd.activity.MainActivity;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.activity.ProductListingActivity;
import cn.calmelor.jdd.entity.Address;
import cn.calmelor.jdd.wxapi.WXPayEntryActivity;
import totem.util.FileUtils;

@RunWith(AppTestRunner.class)
public class CheckoutTest {
    @Rule
    public Backend backend = new Backend();


    @After
    public void close() {
        Shop.closeAll();
    }

    /** Picks row pos on the address list that checkout opened with the given intent; returns the result. */
    static void pickAddress(AffirmOrderActivity a, Intent open, int pos) {
        // Fails at once if checkout opened anything other than the address list.
        assertEquals(AddressManagerActivity.class.getName(), open.getComponent().getClassName());
        AddressManagerActivity m = Shop.start(AddressManagerActivity.class, open);
        ListView list = m.findViewById(R.id.address_list);
        assertTrue(Shop.awaitCount(list, 2));
        click(Shop.row(list, pos).findViewById(R.id.ll_address));
        // Tapping the row sets a result on the address screen, and passing its code and intent
        // back is what updates checkout.
        shadowOf(a).receiveResult(open, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
    }

    /** The default address as the app keeps it once one was saved: the customer's first address. */
    static void storeDefaultAddress(Backend backend) throws Exception {
        JSONObject first = ((JSONArray) Shop.post(backend, "/address/list")).getJSONObject(0);
        // The server row is turned into the app's Address entity and given a full address_info
        // string, which checkout then shows as is in tv_detail.
        Address stored = new Gson().fromJson(first.toString(), Address.class);
        stored.setAddress_info("北京市北京市朝阳区朝阳路88号1号楼101");
        // The address is stored under the defaultAddress key, so this must run before checkout
        // starts for the screen to find it.
        FileUtils.writeObjectToJsonFile(RuntimeEnvironment.getApplication(), "defaultAddress", stored);
    }

    /** WeChat's answer to the pay request reaches the app's WXPayEntryActivity; returns the order the stand-in holds. */
    static JSONObject payWithWeChat(Backend backend, Activity from) throws Exception {
        // The pay intent is started after asynchronous work, so the helper waits for it before
        // taking it.
        assertTrue(Backend.await(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent wx = Shop.started(from);
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        Shop.start(WXPayEntryActivity.class, wx);
        Backend.settle();
        // The prepay id carried back in the WeChat intent is the key used to look up the order on
        // the server.
        return new JSONObject(backend.server.order(wx.getStringExtra("_wxapi_payresp_prepayid")));
    }

    @Test
    public void buyNowCheckoutWithAddressVoucherAndNoteCreatesAnUnpaidOrder() throws Exception {
        backend.signIn();
        ProductDetailActivity p = ProductDetailTest.open(1001);
        click(p.findViewById(R.id.product_detail_buy_now));
        Intent buy = Shop.started(p);
        // A copy of the buy intent with a different all_price shows that the total is built from
        // that extra, not from the product's own price.
        AffirmOrderActivity odd = Shop.start(AffirmOrderActivity.class, new Intent(buy).putExtra("all_price", 9.99));
        assertEquals("17.99", text(odd, R.id.tv_price)); // 9.99 + 8 delivery
        AffirmOrderActivity a = Shop.start(AffirmOrderActivity.class, buy);
        assertFalse(a.findViewById(R.id.tv_sub).isEnabled()); // no stored default address yet
        assertEquals("107.0", text(a, R.id.tv_price)); // 99 + 8 delivery
        // The voucher count arrives from the server after the screen opens, hence the wait.
        assertTrue(Backend.await(() -> text(a, R.id.tv_discount_count).equals("1张可用")));

        click(a.findViewById(R.id.layout_address_empty));
        // Row 1 is the customer's second address, whose address_id 2 the order carries at the end.
        pickAddress(a, Shop.started(a), 1);
        assertEquals("王小明", text(a, R.id.tv_name));
        assertTrue(text(a, R.id.tv_detail).endsWith("漕溪北路100号"));
        assertTrue(a.findViewById(R.id.tv_sub).isEnabled());

        click(a.findViewById(R.id.layout_head));
        Intent vouchers = Shop.started(a);
        DiscountCouponActivity d = Shop.start(DiscountCouponActivity.class, vouchers);
        ListView list = d.findViewById(R.id.listview_discount_coupon);
        assertTrue(Shop.awaitCount(list, 1));
        click(Shop.row(list, 0));
        click(d.findViewById(R.id.bt_seletor_discount_coupon_ok));
        shadowOf(a).receiveResult(vouchers, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        // The 8.0 voucher offsets the delivery fee: 107.0 - 8.0 = 99.0.
        assertEquals("- ¥8.0", text(a, R.id.tv_discount_price));
        assertEquals("99.0", text(a, R.id.tv_price));

        click(a.findViewById(R.id.layout_product_all));
        // This only checks which screen the product summary opens; that screen is not started.
        assertEquals(ProductListingActivity.class.getName(), Shop.started(a).getComponent().getClassName());

        Shop.text(a.findViewById(R.id.et_comment), "请发顺丰");
        click(a.findViewById(R.id.tv_sub));
        JSONObject order = payWithWeChat(backend, a);
        // With the payment unpaid, the app shows the failure toast and closes checkout, yet the
        // order already exists on the server.
        assertEquals("支付失败", Backend.toast());
        assertTrue(a.isFinishing());
        assertEquals(0, order.getInt("status"));
        assertEquals("请发顺丰", order.getString("comment"));
        assertEquals("WELCOME8", order.getString("promotion_code"));
        assertEquals(2, order.getJSONObject("address").getInt("address_id"));
        assertEquals(1001, order.getJSONArray("items").getJSONObject(0).getInt("product_id"));
    }

    @Test
    public void cartCheckoutShowsTheStoredDefaultAddressAndOrdersTheTickedItems() throws Exception {
        backend.signIn();
        storeDefaultAddress(backend);

        // The seeded cart has frame 1007 with its lens ticked and the cloth unticked.
        MainActivity cart = CartTest.cart();
        assertTrue(CartTest.total(cart, "168.90", "结算（1）"));
        click(cart.findViewById(R.id.tv_sub));
        AffirmOrderActivity a = Shop.start(AffirmOrderActivity.class, Shop.started(cart));
        assertEquals("北京市北京市朝阳区朝阳路88号1号楼101", text(a, R.id.tv_detail));
        // 168.9 is over 99, so no delivery fee is added, unlike the 107.0 buy-now case.
        assertEquals("168.9", text(a, R.id.tv_price));
        assertEquals("共2件", text(a, R.id.tv_number)); // frame and lens
        a.onBackPressed(); // the small button stays on the page
        Button stay = ShadowDialog.getLatestDialog().findViewById(R.id.finish_affirm_smallbutton);
        assertEquals("继续下单", stay.getText().toString());
        click(stay);
        // Choosing to stay must not finish the activity, because the order flow continues below.
        assertFalse(a.isFinishing());

        // With a default address shown, the filled address layout is the one that opens the
        // address list.
        click(a.findViewById(R.id.layout_address));
        pickAddress(a, Shop.started(a), 1);
        assertTrue(text(a, R.id.tv_detail).endsWith("漕溪北路100号"));

        Shop.text(a.findViewById(R.id.et_comment), "周末送");
        click(a.findViewById(R.id.tv_sub));
        JSONObject order = payWithWeChat(backend, a);
        assertEquals(0, order.getInt("status"));
        assertEquals("周末送", order.getString("comment"));
        // Only the ticked frame line, product 1007, goes into the order.
        assertEquals(1007, order.getJSONArray("items").getJSONObject(0).getInt("product_id"));
        JSONArray left = CartTest.items(backend);
        assertEquals(1, left.length()); // the unticked cloth stays in the cart
        assertEquals(1013, left.getJSONObject(0).getInt("product_id"));
    }
}
