/*
 * These tests cover the customer's orders across the all-orders list, the unpaid and
 * awaiting-delivery lists, order detail, cancel, share and logistics. Each test signs in through
 * the Backend rule when it needs a user, sets order states on the server with setOrderStatus, and
 * moves from list to detail to logistics with Customer.follow. Rows are found by order number or
 * express text, and they are rebuilt through the adapter whenever a later state has to be seen.
 * The last test stops the server and edits the on-disk order cache to check offline loading, a
 * failed refresh and a screen that starts with no data.
 */
package cn.calmelor.jdd.orders;

import static cn.calmelor.jdd.orders.Customer.follow;
import static cn.calmelor.jdd.orders.Customer.loaded;
import static cn.calmelor.jdd.orders.Customer.next;
import static cn.calmelor.jdd.orders.Customer.open;
import static cn.calmelor.jdd.orders.Customer.rowWith;
import static cn.calmelor.jdd.orders.Customer.text;
import static cn.calmelor.jdd.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.CashierDeskActivity;
import cn.calmelor.jdd.activity.ChatActivity;
import cn.calmelor.jdd.activity.LogisticsInfoActivity;
import cn.calmelor.jdd.activity.OrderListActivity;
import cn.calmelor.jdd.activity.OrderUnpayActivity;
import cn.calmelor.jdd.activity.OrderUnreceiveActivity;
import cn.calmelor.jdd.activity.WaitingPayAndReciveActivity;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.wxapi.WXEntryActivity;

/** Job 13: the customer's orders, unpaid and awaiting-delivery lists, order detail, cancel, logistics. */
@RunWith(AppTestRunner.class)
public class OrdersTest {
    @Rule
    public Backend backend = new Backend();

    @After
    public void close() {
        Customer.closeAll();
    }

    /**
     * Waits for the logistics list, checks its row count, and returns the same activity so the
     * call can wrap follow.
     */
    static LogisticsInfoActivity timeline(LogisticsInfoActivity a, int rows) {
        ListView list = loaded(a, R.id.logistics_content);
        assertEquals(rows, list.getAdapter().getCount());
        return a;
    }

    /**
     * Each seeded order is found by its order number and must show its status text, and for some
     * orders its action button as well.
     */
    @Test
    public void allOrdersShowTheirStatesAndShippedOnesTheirTimeline() {
        Customer.login(backend);
        OrderListActivity a = open(OrderListActivity.class, null);
        ListView list = loaded(a, R.id.lv_order_list);
        assertEquals("待支付", text(rowWith(list, R.id.tv_copy, "JDD2024060100001"), R.id.tv_status));
        assertEquals("去支付", text(rowWith(list, R.id.tv_copy, "JDD2024060100001"), R.id.btn_method));
        assertEquals("待发货", text(rowWith(list, R.id.tv_copy, "JDD2024060100002"), R.id.tv_status));
        assertEquals("已完成", text(rowWith(list, R.id.tv_copy, "JDD2024060100005"), R.id.tv_status));
        assertEquals("点评", text(rowWith(list, R.id.tv_copy, "JDD2024060100005"), R.id.btn_method));
        assertEquals("订单超时", text(rowWith(list, R.id.tv_copy, "JDD2024060100006"), R.id.tv_status));
        assertEquals("订单已作废", text(rowWith(list, R.id.tv_copy, "JDD2024060100007"), R.id.tv_status));
        View shipped = rowWith(list, R.id.tv_copy, "JDD2024060100003");
        assertEquals("待收货", text(shipped, R.id.tv_status));
        assertEquals("查看物流", text(shipped, R.id.btn_method));
        // The shipped order's "查看物流" button opens a logistics screen with three entries, and the
        // first one begins with the text checked below.
        shipped.findViewById(R.id.btn_method).performClick();
        LogisticsInfoActivity l = timeline(follow(a, LogisticsInfoActivity.class), 3);
        assertEquals("快递公司:圆通速递", text(l.getWindow().getDecorView(), R.id.company));
        assertEquals("物流单号:YT8800112233", text(l.getWindow().getDecorView(), R.id.order));
        assertTrue(text(Customer.row(l.findViewById(R.id.logistics_content), 0), R.id.msg).startsWith("快件正在派送中"));
    }

    @Test
    public void anOrderMadeInTheAppGoesToPayIsSharedViewedAndCancelled() {
        Customer.login(backend);
        // With this seeded order set to state 10 and one more order bought in the app, the unpaid
        // list is expected to hold exactly one row, priced at 159.
        backend.server.setOrderStatus("JDD2024060100001", 10);
        Customer.buyInApp(1002, "21", "M", 159);
        OrderUnpayActivity unpay = open(OrderUnpayActivity.class, null);
        ListView list = loaded(unpay, R.id.rlistview);
        assertEquals(1, list.getAdapter().getCount());
        View mine = Customer.row(list, 0);
        assertEquals("应付款:¥ 159.0", text(mine, R.id.tv_order_price));

        // The pay button starts CashierDeskActivity with a total of 159.0 and the order number,
        // which the later checks reuse.
        mine.findViewById(R.id.activity_order_item_pay).performClick();
        Backend.settle();
        Intent pay = next(unpay);
        assertEquals(CashierDeskActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(159.0, pay.getDoubleExtra("total_price", 0), 0);
        String orderNo = pay.getStringExtra("order_no");

        mine.findViewById(R.id.iv_order_share).performClick();
        Backend.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wx_friend_btn).performClick();
        // Sharing to WeChat starts an intent only after the dialog click. The lambda returns false
        // until that intent is recorded, then opens it as WXEntryActivity.
        assertTrue(Backend.await(() -> {
            Intent wx = next(unpay);
            if (wx == null) return false;
            open(WXEntryActivity.class, wx);
            return true;
        }));
        // The row is rebuilt, because each call to Customer.row makes a new view, and its share
        // icon is then expected to be gone.
        assertTrue(Backend.await(() -> Customer.row(list, 0).findViewById(R.id.iv_order_share).getVisibility() == View.GONE));

        Customer.row(list, 0).findViewById(R.id.lin_images).performClick();
        WaitingPayAndReciveActivity d = follow(unpay, WaitingPayAndReciveActivity.class);
        View v = d.getWindow().getDecorView();
        // The detail screen loads on its own, so the order number line is awaited before the other
        // fields are read.
        assertTrue(Backend.await(() -> text(v, R.id.tv_orderno_id).equals("订单号：" + orderNo)));
        assertEquals("王小明", text(v, R.id.tv_dingdanten_name));
        assertEquals("北京市北京市朝阳区朝阳路88号1号楼101", text(v, R.id.deli_address));
        assertEquals("明澈 复古圆框金属镜架", text(Customer.row(d.findViewById(R.id.listview_order_info), 0), R.id.tv_product_name));
        assertEquals("¥ 159.0", text(v, R.id.total_productPrice));
        assertEquals("159.0", text(v, R.id.tv_pay_moneyter));

        // Cancelling needs the confirm dialog. The detail screen finishes, the unpaid list
        // empties, and the full list shows the order as voided.
        d.findViewById(R.id.btn_cancel_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(Backend.await(d::isFinishing));
        assertEquals("取消成功", toast());
        assertTrue(Backend.await(() -> list.getAdapter().getCount() == 0));
        assertEquals(View.VISIBLE, unpay.findViewById(R.id.rlistview_empty).getVisibility());
        ListView all = loaded(open(OrderListActivity.class, null), R.id.lv_order_list);
        assertEquals("订单已作废", text(rowWith(all, R.id.tv_copy, orderNo), R.id.tv_status));

        // With the server stopped, a detail screen opened from the same intent shows the network
        // error toast.
        backend.server.stop();
        WaitingPayAndReciveActivity offline = open(WaitingPayAndReciveActivity.class, d.getIntent());
        assertTrue(Backend.await(() -> "网络异常，未获取到信息".equals(toast())));
        offline.findViewById(R.id.btn_pay_now).performClick();
    }

    @Test
    public void awaitingDeliveryListLeadsToLogisticsChatAndDetail() {
        Customer.login(backend);
        // After this state change, the awaiting-delivery list holds three rows, one of them
        // cancelled and one shipped.
        backend.server.setOrderStatus("JDD2024060100002", 20);
        OrderUnreceiveActivity a = open(OrderUnreceiveActivity.class, null);
        ListView list = loaded(a, R.id.act_order_unreceive_lv_content);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("已取消", text(rowWith(list, R.id.tv_order_expressinfo, "订单已取消"), R.id.tv_order_state));
        View shipped = rowWith(list, R.id.tv_order_expressinfo, "商家已发货");
        assertEquals("等待收货", text(shipped, R.id.tv_order_state));

        // The express line opens a logistics screen with one entry and a ten-digit tracking
        // number.
        shipped.findViewById(R.id.tv_order_expressinfo).performClick();
        LogisticsInfoActivity l = timeline(follow(a, LogisticsInfoActivity.class), 1);
        assertTrue(text(l.getWindow().getDecorView(), R.id.order).matches("物流单号:\\d{10}"));

        // This button reads "联系客服" on the shipped row and opens ChatActivity.
        assertEquals("联系客服", text(shipped, R.id.iv_order_lookexpress));
        shipped.findViewById(R.id.iv_order_lookexpress).performClick();
        follow(a, ChatActivity.class);

        shipped.findViewById(R.id.lin_images).performClick();
        WaitingPayAndReciveActivity d = follow(a, WaitingPayAndReciveActivity.class);
        View v = d.getWindow().getDecorView();
        assertTrue(Backend.await(() -> text(v, R.id.tv_scanner_address).equals("商家已发货，快件已被揽收")));
        assertEquals("微信支付", text(v, R.id.tv_pay_style));
        // A shipped order's detail has cancel disabled, and its scanner line leads to the same
        // one-entry timeline.
        assertFalse(d.findViewById(R.id.btn_cancel_order).isEnabled());
        d.findViewById(R.id.ll_scanner_layout).performClick();
        timeline(follow(d, LogisticsInfoActivity.class), 1);
    }

    @Test
    public void aPaidOrderHasNoTimelineYetAndCancellingItRefundsIt() {
        Customer.login(backend);
        OrderUnreceiveActivity a = open(OrderUnreceiveActivity.class, null);
        ListView list = loaded(a, R.id.act_order_unreceive_lv_content);
        // This paid row is found by its express text. Its detail enables cancel only after
        // loading, which is why that check is awaited.
        View paid = rowWith(list, R.id.tv_order_expressinfo, "商家正在备货");
        assertEquals("商品出库", text(paid, R.id.tv_order_state));
        paid.findViewById(R.id.lin_images).performClick();
        WaitingPayAndReciveActivity d = follow(a, WaitingPayAndReciveActivity.class);
        assertTrue(Backend.await(() -> d.findViewById(R.id.btn_cancel_order).isEnabled()));
        d.findViewById(R.id.ll_scanner_layout).performClick();
        LogisticsInfoActivity none = follow(d, LogisticsInfoActivity.class);
        // The logistics screen for an order not yet shipped shows a toast and hides its loading
        // view.
        assertTrue(Backend.await(() -> "订单尚未发货，暂无物流信息".equals(toast())));
        assertEquals(View.GONE, none.findViewById(R.id.loading_view).getVisibility());

        d.findViewById(R.id.btn_cancel_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(Backend.await(d::isFinishing));
        assertTrue(Backend.await(() -> text(rowWith(list, R.id.tv_order_expressinfo, "退款处理中"), R.id.tv_order_state).equals("已取消")));
        // The cancelled order stays in the list with its refund text, so the count stays at 3.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aNewAnonymousUserHasNoUnpaidOrUndeliveredOrders() {
        // No login happens here, so both lists show their empty views.
        OrderUnpayActivity unpay = open(OrderUnpayActivity.class, null);
        assertTrue(Backend.await(() -> unpay.findViewById(R.id.rlistview_empty).getVisibility() == View.VISIBLE));
        OrderUnreceiveActivity unreceive = open(OrderUnreceiveActivity.class, null);
        assertTrue(Backend.await(() -> unreceive.findViewById(R.id.act_order_unreceive_rl_empty).getVisibility() == View.VISIBLE));
    }

    @Test
    public void withoutNetworkTheOrderListShowsTheCachedOrders() throws Exception {
        Customer.login(backend);
        // The first load comes from the server and writes the order cache file, and its row count
        // is kept for the offline check.
        int rows = loaded(open(OrderListActivity.class, null), R.id.lv_order_list).getAdapter().getCount();
        backend.server.stop();
        // an order without items in the cache is left out, as it is from a loaded list
        File cache = new File(AppUtils.getCacheDataFile(RuntimeEnvironment.getApplication()), "order_" + AppUtils.getAccessToken() + ".cache");
        JSONObject body = new JSONObject(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
        // The first order is serialized and parsed again, so giving the copy an empty items array
        // leaves the original untouched before the copy is appended.
        body.getJSONArray("data").put(new JSONObject(body.getJSONArray("data").getJSONObject(0).toString()).put("items", new JSONArray()));
        Files.write(cache.toPath(), body.toString().getBytes(StandardCharsets.UTF_8));
        OrderListActivity a = open(OrderListActivity.class, null);
        ListView list = loaded(a, R.id.lv_order_list);
        assertEquals(rows, list.getAdapter().getCount());
        assertEquals("待收货", text(rowWith(list, R.id.tv_copy, "JDD2024060100003"), R.id.tv_status));
        // A downward drag of 800 pixels at x = 10, with all three events at the same time, is
        // expected to lead to the update-failure toast while the server is down.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
        assertTrue(Backend.await(() -> "数据更新失败".equals(toast())));
        // a push that comes while no list could load reloads without throwing
        cache.delete();
        // This screen is built directly rather than through Customer.open, so closeAll does not
        // track it and it is destroyed by hand at the end. With no cache and no server, it starts
        // with the load-failure toast.
        ActivityController<OrderListActivity> none = Robolectric.buildActivity(OrderListActivity.class).setup();
        assertTrue(Backend.await(() -> "获取数据失败".equals(toast())));
        // A new intent delivered to the screen that never loaded is expected to settle without
        // throwing.
        none.newIntent(new Intent());
        Backend.settle();
        none.pause().stop().destroy();
    }
}
