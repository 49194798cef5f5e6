/*
 * Drives ProductDetailActivity for seeded products. It covers what the page shows, choosing
 * colour, size and lens, adding to cart, and buy-now with and without sign-in. It also covers
 * picking a prescription after sign-in, plus the share, comments, web detail, history, similar,
 * call and chat actions. The static open helper starts the screen with a long product extra and
 * waits for its describe view, and CheckoutTest reuses it. Results from other screens are handed
 * back by hand with receiveResult, and effects on the server are checked by posting to it
 * directly.
 */
package cn.calmelor.jdd.shop;

import static cn.calmelor.jdd.shop.Shop.click;
import static cn.calmelor.jdd.shop.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AffirmOrderActivity;
import cn.calmelor.jdd.activity.ChatActivity;
import cn.calmelor.jdd.activity.LoginActivity;
import cn.calmelor.jdd.activity.OptometryFormManagementActivity;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.adapter.ProductDetailAdapter;
import cn.calmelor.jdd.entity.OrderProduct;
import cn.calmelor.jdd.dialog.ChooseColorSizeDialog;
import cn.calmelor.jdd.dialog.ProductGlassDialog;

@RunWith(AppTestRunner.class)
public class ProductDetailTest {
    @Rule
    public Backend backend = new Backend();


    @After
    public void close() {
        Shop.closeAll();
    }

    static ProductDetailActivity open(long productId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product", productId);
        ProductDetailActivity a = Shop.start(ProductDetailActivity.class, i);
        // Waiting for describe means open returns a screen whose product view is already present,
        // so callers can assert on it at once.
        assertTrue(Backend.await(() -> a.findViewById(R.id.describe) != null));
        return a;
    }

    @Test
    public void showsTheProductThenColourSizeAndLensChoicesGoIntoCartAndPrice() throws Exception {
        backend.signIn();
        ProductDetailActivity a = open(1001);
        assertEquals("轻羽 超轻TR90全框近视镜架", text(a, R.id.describe));
        assertEquals("¥:99.0", text(a, R.id.money));
        assertEquals("商品评论(2)", text(a, R.id.product_comment_empty));
        assertEquals("已选择\"亮黑\"", text(a, R.id.frame_txt));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.banner)).getAdapter().getCount()); // the colour's images
        assertEquals("去升级", text(a, R.id.arrow)); // property 是否可配其他镜片 = 可配光学镜片

        click(a.findViewById(R.id.frame_layout));
        Dialog colour = Shop.dialog();
        assertTrue(colour instanceof ChooseColorSizeDialog);
        GridView grid = colour.findViewById(R.id.gv_color);
        // Picks the second colour swatch and size L; confirming closes the dialog, and the frame
        // label shows the new colour.
        click(Shop.row(grid, 1).findViewById(R.id.iv_icon));
        click(colour.findViewById(R.id.tv_l));
        click(colour.findViewById(R.id.ll_confirm));
        assertTrue(!colour.isShowing());
        assertEquals("已选择\"琥珀棕\"", text(a, R.id.frame_txt));

        click(a.findViewById(R.id.lenses_layout));
        Dialog lens = Shop.dialog();
        assertTrue(lens instanceof ProductGlassDialog);
        ListView lenses = lens.findViewById(R.id.dialog_product_glass_listView);
        // Five lens options load, and before the arrow is tapped the first one is priced +¥0.
        assertTrue(Shop.awaitCount(lenses, 5));
        assertEquals("+¥0", text(Shop.row(lenses, 0).findViewById(R.id.tv_prod_optional_price)));
        click(lens.findViewById(R.id.dialog_product_glass_arrow));
        // After the arrow is tapped, row 0 becomes the 1.74 lens once the list reloads, and that
        // is the row then picked.
        assertTrue(Backend.await(() -> text(Shop.row(lenses, 0).findViewById(R.id.tv_prod_optional_name)).equals("1.74极薄镜片")));
        click(Shop.row(lenses, 0));
        click(lens.findViewById(R.id.dialog_product_glass_confirm));
        assertEquals("已选择\"1.74极薄镜片\"", text(a, R.id.lense_opt));

        click(a.findViewById(R.id.product_detail_add_cart));
        assertTrue(Backend.await(() -> "添加成功".equals(Backend.toast())));
        JSONArray cart = ((JSONObject) Shop.post(backend, "/version_three/cart_detail")).getJSONArray("cart_items");
        assertEquals(3, cart.length()); // the customer's two and this one
        JSONObject item = cart.getJSONObject(2);
        assertEquals(1001, item.getInt("product_id"));
        // Colour 12 and size L come from the dialog choices, and lens product 4 is the 1.74 lens
        // that was picked.
        assertEquals("12", item.getString("color_id"));
        assertEquals("L", item.getString("size"));
        assertEquals(4, item.getInt("lens_product_id"));

        click(a.findViewById(R.id.product_detail_buy_now));
        Intent checkout = Shop.started(a);
        assertEquals(498.0, checkout.getDoubleExtra("all_price", 0), 0.001); // 99 + 399 lens
        // The checkout item carries the chosen colour and lens names, not the page's defaults.
        OrderProduct p = ((java.util.ArrayList<OrderProduct>) checkout.getSerializableExtra("mListProduct")).get(0);
        assertEquals("琥珀棕", p.getColor_name());
        assertEquals("1.74极薄镜片", p.getLens_product_name());
    }

    /**
     * Returns the class name of an intent's target, for comparing with Activity class names.
     */
    static String component(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void buyNowSignsInFirstThenOpensCheckoutWithTheItem() {
        Shop.anonymous();
        ProductDetailActivity a = open(1001);
        click(a.findViewById(R.id.product_detail_buy_now));
        Intent login = Shop.started(a);
        assertEquals(LoginActivity.class.getName(), component(login));
        backend.signIn();
        // Signing in before the login result is handed back lets the screen go on to buy-now as a
        // signed-in user; settle lets that follow-up work finish before the intent is taken.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        Backend.settle();
        Intent checkout = Shop.started(a);
        assertEquals(AffirmOrderActivity.class.getName(), component(checkout));
        // type 2 is what buy-now sends; the defaults are colour 11, size M and lens 1, and
        // all_number 2 counts the frame and the lens.
        assertEquals(2, checkout.getIntExtra("type", 0));
        assertEquals(99.0, checkout.getDoubleExtra("all_price", 0), 0.001);
        assertEquals(2, checkout.getIntExtra("all_number", 0));
        OrderProduct p = ((java.util.ArrayList<OrderProduct>) checkout.getSerializableExtra("mListProduct")).get(0);
        assertEquals(1001, p.getProduct_id());
        assertEquals("11", p.getColor_id());
        assertEquals("M", p.getSize());
        assertEquals(1, p.getLens_product_id());

        // 新人价 (activity 1): the seeded customer has had orders, so the server refuses it and the list price is used
        ProductDetailActivity b = open(1002);
        assertEquals("¥:69.9", text(b, R.id.money));
        click(b.findViewById(R.id.product_detail_buy_now));
        // The start depends on a server reply about the promotion, so the test waits for it before
        // reading the intent.
        assertTrue(Backend.await(() -> shadowOf(b).peekNextStartedActivity() != null));
        assertEquals(159.0, Shop.started(b).getDoubleExtra("all_price", 0), 0.001);
    }

    @Test
    public void prescriptionPickedAfterSignInReturnsToTheScreen() throws Exception {
        Shop.anonymous();
        ProductDetailActivity a = open(1001);
        // An anonymous user has no prescription, so the label starts with the no-prescription
        // text.
        assertTrue(text(a, R.id.optometry).startsWith("无验光单"));
        click(a.findViewById(R.id.optometry_layout));
        Intent login = Shop.started(a);
        assertEquals(LoginActivity.class.getName(), component(login));
        backend.signIn();
        // After sign-in, the screen goes on to the prescription list that was requested instead of
        // staying put.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        Intent pick = Shop.started(a);
        assertEquals(OptometryFormManagementActivity.class.getName(), component(pick));

        OptometryFormManagementActivity forms = Shop.start(OptometryFormManagementActivity.class, pick);
        ListView list = forms.findViewById(R.id.optometry_management_listView);
        assertTrue(Shop.awaitCount(list, 2));
        // Picking row 0 finishes the list with a result, and handing that result back sets the
        // label to the chosen prescription.
        click(Shop.row(list, 0).findViewById(R.id.optometry_management_textView_backTouch));
        assertTrue(forms.isFinishing());
        shadowOf(a).receiveResult(pick, shadowOf(forms).getResultCode(), shadowOf(forms).getResultIntent());
        assertEquals("已选择\"我的验光单\"", text(a, R.id.optometry));

        click(a.findViewById(R.id.product_detail_add_cart));
        assertTrue(Backend.await(() -> "添加成功".equals(Backend.toast())));
        JSONObject item = ((JSONObject) Shop.post(backend, "/version_three/cart_detail")).getJSONArray("cart_items").getJSONObject(0);
        assertEquals("我的验光单", item.getString("eye_examine_name"));
    }

    @Test
    public void shareCommentsWebDetailHistorySimilarCallAndChat() throws Exception {
        backend.signIn();
        // Product 1003 is already in the seeded history, so visiting it first sets up the
        // no-repeat count checked below.
        open(1003).finish();
        ProductDetailActivity a = open(1001);
        ProductDetailAdapter pages = (ProductDetailAdapter) ((ViewPager) a.findViewById(R.id.product_detail_content_viewpager)).getAdapter();
        // Fragment 1 of the pager holds the web detail, and fragment 2 holds the comments.
        WebView web = pages.getFragments().get(1).getView().findViewById(R.id.fg_pdw_webview);
        // The expected page URL is the API base with /api replaced by /page/product/1001.
        assertEquals(backend.server.baseUrl().replace("/api", "/page/product/1001"), shadowOf(web).getLastLoadedUrl());
        ListView comments = pages.getFragments().get(2).getView().findViewById(R.id.content);
        assertTrue(Shop.awaitCount(comments, 2));
        assertEquals("很轻，戴一天也不压鼻梁，镜片也清晰。", text(Shop.row(comments, 0).findViewById(R.id.tv_product_comment)));

        // The share count is taken first, so the check is that exactly one share record is added,
        // not a fixed total.
        int shares = ((JSONArray) Shop.post(backend, "/share/list")).length();
        click(a.findViewById(R.id.sharepro));
        click(Shop.dialog().findViewById(R.id.share_wx_friend_btn));
        assertTrue(Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent wx = Shop.started(a);
        // Sharing to a WeChat friend starts WXEntryActivity with command type 2 and records a
        // share on the server.
        assertEquals("cn.calmelor.jdd.wxapi.WXEntryActivity", component(wx));
        assertEquals(2, wx.getIntExtra("_wxapi_command_type", 0));
        assertEquals(shares + 1, ((JSONArray) Shop.post(backend, "/share/list")).length());

        click(a.findViewById(R.id.product_detail_im));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.product_detail_top_menu_history));
        RecyclerView history = a.findViewById(R.id.recyclerView);
        assertTrue(Backend.await(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 3)); // seed [1003, 1005] + 1001, no repeat
        click(a.findViewById(R.id.product_detail_call)); // the first tap only hides the strip
        click(a.findViewById(R.id.product_detail_im));
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.product_detail_top_menu_similar));
        RecyclerView similar = a.findViewById(R.id.listview);
        assertTrue(Backend.await(() -> similar.getAdapter() != null && similar.getAdapter().getItemCount() > 0));
        click(a.findViewById(R.id.blank));

        click(a.findViewById(R.id.product_detail_call));
        Intent dial = Shop.started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Call opens the dialer with the shop's number, and online service opens ChatActivity for
        // merchant 9 with im shop_service.
        assertEquals("tel:4001234567", dial.getDataString());
        click(a.findViewById(R.id.product_detail_server_on_line));
        Intent chat = Shop.started(a);
        assertEquals(ChatActivity.class.getName(), component(chat));
        assertEquals("shop_service", chat.getStringExtra("im"));
        assertEquals(9, chat.getIntExtra("merchant_id", 0));

        // the history asked for, and the screen closed before its reply
        ActivityController<ProductDetailActivity> closed = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("product", 1001L)).setup();
        // Building the screen through a controller lets the test destroy it directly.
        assertTrue(Backend.await(() -> closed.get().findViewById(R.id.describe) != null));
        click(closed.get().findViewById(R.id.product_detail_im));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.product_detail_top_menu_history).performClick();
        // The screen is destroyed before the history reply is handled; settle then delivers the
        // reply, and the test passes only if nothing throws.
        closed.pause().stop().destroy();
        Backend.settle();
    }
}
