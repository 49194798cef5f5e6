/*
 * These tests cover the comment screens: the to-comment and shown tabs of OrderUncommentActivity,
 * AddCommentActivity with stars, text and photos, MyCommentActivity, and paged product reviews in
 * ProductCommentActivity. The tab titles carry counts, "商品评论(n) 晒单完成(m)", and a comment that
 * succeeds moves one item from the first tab to the second. For the paging test, extra data is
 * made over plain HTTP: post sends form requests to the running server, and addReviews buys,
 * advances and comments on orders. That test also stops and restarts the server to check that a
 * failed page load is asked for again.
 */
package cn.calmelor.jdd.orders;

import static cn.calmelor.jdd.orders.Customer.loaded;
import static cn.calmelor.jdd.orders.Customer.open;
import static cn.calmelor.jdd.orders.Customer.row;
import static cn.calmelor.jdd.orders.Customer.rowWith;
import static cn.calmelor.jdd.orders.Customer.text;
import static cn.calmelor.jdd.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AddCommentActivity;
import cn.calmelor.jdd.activity.MyCommentActivity;
import cn.calmelor.jdd.activity.OrderUncommentActivity;
import cn.calmelor.jdd.activity.ProductCommentActivity;
import stub.server.BackendServer;

/** Job 14: to-comment and shown tabs, adding a comment with stars, text and photos, my comment, product reviews. */
@RunWith(AppTestRunner.class)
public class CommentsTest {
    @Rule
    public Backend backend = new Backend();

    @After
    public void close() {
        Customer.closeAll();
    }

    /**
     * Joins the first two page titles with one space. It reads the adapter, so it is only called
     * once the adapter has been awaited.
     */
    static String tabs(OrderUncommentActivity a) {
        ViewPager vp = a.findViewById(R.id.vp);
        return vp.getAdapter().getPageTitle(0) + " " + vp.getAdapter().getPageTitle(1);
    }

    @Test
    public void aCommentWithStarsTextAndPhotosMovesTheItemToShown() throws Exception {
        Customer.login(backend);
        OrderUncommentActivity a = open(OrderUncommentActivity.class, null);
        // The titles exist only after the adapter is set, so the test waits for the adapter before
        // reading them.
        assertTrue(Backend.await(() -> ((ViewPager) a.findViewById(R.id.vp)).getAdapter() != null));
        assertEquals("商品评论(2) 晒单完成(1)", tabs(a));
        ListView toComment = loaded(a, R.id.content);
        rowWith(toComment, R.id.title, "明澈 大框潮流板材镜架").findViewById(R.id.comment).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        // Here the order item id travels as the String "50", not as a long.
        assertEquals("50", req.intent.getStringExtra("order_item_id"));

        AddCommentActivity c = open(AddCommentActivity.class, req.intent);
        ((RatingBar) c.findViewById(R.id.set_rating_level)).setRating(4);
        ((EditText) c.findViewById(R.id.comment_editText)).setText("大框很显脸小，做工不错");
        Customer.pickPhotos(c, c.findViewById(R.id.add_photo_layout), 2);
        // After two photos, the third thumbnail slot is expected to be shown.
        assertEquals(View.VISIBLE, c.findViewById(R.id.comment_thumbnail_3).getVisibility());
        c.findViewById(R.id.finish_or_submit).performClick();
        assertTrue(Backend.await(c::isFinishing));
        assertEquals("评论成功", toast());
        // The counts move from 2 and 1 to 1 and 2 once the comment is accepted.
        assertTrue(Backend.await(() -> tabs(a).equals("商品评论(1) 晒单完成(2)")));

        ListView shown = loaded(a, R.id.list_data);
        rowWith(shown, R.id.title, "明澈 大框潮流板材镜架").findViewById(R.id.enter_comment).performClick();
        // follow opens the activity that the click started and checks its class.
        MyCommentActivity mine = Customer.follow(a, MyCommentActivity.class);
        View r = row(loaded(mine, R.id.lv_comments), 0);
        assertEquals("大框很显脸小，做工不错", text(r, R.id.tv_comment_content));
        // Four stars come back unchanged. With two photos, iv_img2 is visible and iv_img3 stays
        // gone.
        assertEquals(4, ((RatingBar) r.findViewById(R.id.customRatingView)).getRating(), 0);
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_img2).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.iv_img3).getVisibility());
    }

    /**
     * The checks run in a fixed order: the text is checked first, then the stars, and only the
     * third click reaches the server, which refuses item 40 because it has already been commented.
     */
    @Test
    public void aCommentNeedsTextAndStarsAndIsRefusedTwice() {
        Customer.login(backend);
        // The product icon list goes in as an ArrayList extra.
        ArrayList<String> icon = new ArrayList<>(Collections.singletonList("http://127.0.0.1/img/p.png"));
        AddCommentActivity c = open(AddCommentActivity.class, new Intent().putExtra("order_item_id", "40")
                .putExtra("product_id", "1005").putExtra("product_icon", icon));
        c.findViewById(R.id.finish_or_submit).performClick();
        assertEquals("请添加评论内容", toast());
        ((EditText) c.findViewById(R.id.comment_editText)).setText("再评一次");
        c.findViewById(R.id.finish_or_submit).performClick();
        assertEquals("请添加评论等级", toast());
        ((RatingBar) c.findViewById(R.id.set_rating_level)).setRating(5);
        c.findViewById(R.id.finish_or_submit).performClick();
        assertTrue(Backend.await(() -> "已经评价过了".equals(toast())));
        // The refusal leaves the screen open.
        assertFalse(c.isFinishing());
    }

    @Test
    public void aNewAnonymousUserHasNothingToComment() {
        OrderUncommentActivity a = open(OrderUncommentActivity.class, null);
        assertTrue(Backend.await(() -> ((ViewPager) a.findViewById(R.id.vp)).getAdapter() != null));
        assertEquals("商品评论(0) 晒单完成(0)", tabs(a));
        // The empty view is visible with no login and both counts at zero.
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
    }

    /**
     * Appends the path to the jdd.base_url system property and sends the form as a UTF-8 body.
     * setDoOutput(true) makes HttpURLConnection send a POST, and the response body comes back as a
     * UTF-8 string.
     */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("jdd.base_url") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** n more reviews of product 1001 on the stand-in: n orders of it bought, delivered and commented over HTTP. */
    void addReviews(int n) throws Exception {
        // Every request below sends this same access token as its first form field.
        String me = "access_token=c0ffee0000000000000000000000c001";
        for (int i = 0; i < n; i++) {
            // Orders one item of product 1001 with color 11, size M and address 1. The prepayid in
            // the reply names the order, which is then moved to state 30.
            JSONObject pay = new JSONObject(post("/order/create_new", me + "&product_id=1001&color_id=11&size=M&count=1&address_id=1"));
            backend.server.setOrderStatus(pay.getJSONObject("data").getString("prepayid"), 30);
        }
        // The uncommented list can hold other products and items already commented, so only items
        // of product 1001 with is_commented 0 get a comment.
        JSONArray items = new JSONObject(post("/order/uncommented_list", me)).getJSONObject("data").getJSONArray("order_item_list");
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            if (it.getInt("product_id") == 1001 && it.getInt("is_commented") == 0)
                post("/comment/add", me + "&comment_star=5&comment_content=review" + i + "&product_id=1001&image_urls=[]&order_item_id=" + it.getLong("order_item_id"));
        }
    }

    /**
     * A ListView with footers reports them in its adapter's count, so they are subtracted: 20
     * reviews plus one footer gives 21 − 1 = 20.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static void scrollToEnd(ListView list) {
        // Selects the last position, counting the footer, and lets the UI settle before the idle
        // callback is called.
        list.setSelection(list.getAdapter().getCount() - 1);
        Backend.settle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void productReviewsComeTwentyAPageAndAFailedPageIsAskedAgain() throws Exception {
        // The title then reads 23, which is the 21 added plus what was already there, and the
        // first page holds 20 rows.
        addReviews(21);
        ProductCommentActivity p = open(ProductCommentActivity.class, new Intent().putExtra("product_id", "1001"));
        ListView list = loaded(p, R.id.recycler);
        assertEquals("商品评论(23)", text(p.findViewById(R.id.title_view), R.id.titleview));
        assertEquals(20, rows(list));

        // With the server stopped, the next-page request fails and shows the failure toast.
        backend.server.stop();
        scrollToEnd(list);
        assertTrue(Backend.await(() -> "加载失败".equals(toast())));
        // The new server is stored in the rule's field, so later calls and teardown use it.
        backend.server = BackendServer.start(Integer.getInteger("jdd.port"));
        addReviews(21);
        scrollToEnd(list);
        // A second scroll asks for the failed page again, and the list grows from 20 to 23 rows.
        assertTrue(Backend.await(() -> rows(list) == 23));
        // The footer reports that nothing more is left to load.
        assertEquals("已无更多数据", text(p.findViewById(R.id.recycler), R.id.title));
    }
}
