/*
 * Checks the cashier desk that the unpaid-order list opens for the seeded order UNPAID, paying by
 * WeChat and by Alipay. The static testPaid flags on PayReq and PayTask decide whether a payment
 * reports success. They are cleared after every test, so a test that sets one leaves the next
 * starting unpaid. The order's status is read straight from the server: 0 while unpaid and 10 once
 * paid.
 */
package cn.calmelor.jdd.shop;

import static cn.calmelor.jdd.shop.Shop.click;
import static cn.calmelor.jdd.shop.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.CashierDeskActivity;
import cn.calmelor.jdd.activity.OrderUnpayActivity;
import cn.calmelor.jdd.activity.PaySuccessActivity;
import cn.calmelor.jdd.activity.WaitingPayAndReciveActivity;
import cn.calmelor.jdd.dialog.GiveUpDiaolog;
import cn.calmelor.jdd.wxapi.WXPayEntryActivity;

@RunWith(AppTestRunner.class)
public class PayTest {
    /**
     * Must match the seeded unpaid order number; cashierIntent asserts that the desk is opened
     * with this value.
     */
    static final String UNPAID = "JDD2024060100001";

    @Rule
    public Backend backend = new Backend();


    @After
    public void close() {
        // Static flags outlive the test instance, so they are cleared here, before the activities
        // are closed.
        PayReq.testPaid = false;
        PayTask.testPaid = false;
        Shop.closeAll();
    }

    /** The cashier desk as the unpaid-order list opens it for the seeded unpaid order. */
    Intent cashierIntent() {
        OrderUnpayActivity unpaid = Shop.start(OrderUnpayActivity.class);
        ListView list = unpaid.findViewById(R.id.rlistview);
        assertTrue(Shop.awaitCount(list, 1));
        // The pay button inside row 0, not the row itself, is what starts the cashier desk.
        click(Shop.row(list, 0).findViewById(R.id.activity_order_item_pay));
        Intent i = Shop.started(unpaid);
        assertEquals(CashierDeskActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(UNPAID, i.getStringExtra("order_no"));
        return i;
    }

    int status() throws Exception {
        return new JSONObject(backend.server.order(UNPAID)).getInt("status");
    }

    @Test
    public void weChatAndAlipayBothEndUnpaidAndTheAppSaysSo() throws Exception {
        backend.signIn();
        Intent open = cashierIntent();
        CashierDeskActivity desk = Shop.start(CashierDeskActivity.class, open);
        assertEquals("共1件", text(desk, R.id.tv_number));
        assertTrue(text(desk, R.id.tv_price).endsWith("元"));

        click(desk.findViewById(R.id.layout_wx_pay));
        assertTrue(Backend.await(() -> shadowOf(desk).peekNextStartedActivity() != null));
        Intent wx = Shop.started(desk);
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        Shop.start(WXPayEntryActivity.class, wx);
        Backend.settle();
        // An unpaid WeChat result gives the failure toast and finishes the desk, and the status
        // stays 0.
        assertEquals("支付失败", Backend.toast());
        assertTrue(desk.isFinishing());
        assertEquals(0, status());

        // The same intent opens a fresh desk, because the first one has finished.
        CashierDeskActivity again = Shop.start(CashierDeskActivity.class, open);
        click(again.findViewById(R.id.layout_alibaba_pay));
        // Alipay finishes the desk asynchronously and then sends the user back to the unpaid list.
        assertTrue(Backend.await(again::isFinishing));
        assertEquals("支付失败", Backend.toast());
        assertEquals(OrderUnpayActivity.class.getName(), Shop.started(again).getComponent().getClassName());
        assertEquals(0, status());
    }

    @Test
    public void giveUpReturnsToTheUnpaidList() {
        backend.signIn();
        CashierDeskActivity desk = Shop.start(CashierDeskActivity.class, cashierIntent());
        desk.onBackPressed();
        // Back does not leave at once but shows GiveUpDiaolog; cancel keeps the desk open, while
        // give up finishes it and reopens the list.
        assertTrue(Shop.dialog() instanceof GiveUpDiaolog);
        click(Shop.dialog().findViewById(R.id.giveup_cancel));
        assertTrue(!desk.isFinishing());
        desk.onBackPressed();
        click(Shop.dialog().findViewById(R.id.giveup_giveup));
        assertTrue(desk.isFinishing());
        Intent back = Shop.started(desk);
        assertEquals(OrderUnpayActivity.class.getName(), back.getComponent().getClassName());
        OrderUnpayActivity list = Shop.start(OrderUnpayActivity.class, back);
        // After giving up, the order is still listed as unpaid.
        assertTrue(Shop.awaitCount(list.findViewById(R.id.rlistview), 1));
    }

    @Test
    public void paidByTheBillingStandInTheSuccessScreenShowsTheOrder() throws Exception {
        backend.signIn();
        Intent open = cashierIntent();
        // The flag is set before the desk starts, so the WeChat result reads as paid.
        PayReq.testPaid = true;
        CashierDeskActivity desk = Shop.start(CashierDeskActivity.class, open);
        click(desk.findViewById(R.id.layout_wx_pay));
        assertTrue(Backend.await(() -> shadowOf(desk).peekNextStartedActivity() != null));
        Shop.start(WXPayEntryActivity.class, Shop.started(desk));
        Backend.settle();
        assertEquals("支付成功", Backend.toast());
        assertTrue(desk.isFinishing());

        PayTask.testPaid = true;
        CashierDeskActivity alipay = Shop.start(CashierDeskActivity.class, open);
        click(alipay.findViewById(R.id.layout_alibaba_pay));
        assertTrue(Backend.await(alipay::isFinishing));
        // The test marks the order paid on the server itself, and pay returns true for this known
        // order; the status check at the end relies on this call.
        assertTrue(backend.server.pay(UNPAID)); // billing tells the server
        Intent success = Shop.started(alipay);
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        PaySuccessActivity done = Shop.start(PaySuccessActivity.class, success);
        click(done.findViewById(R.id.act_pay_success_bt_order));
        Intent view = Shop.started(done);
        assertEquals(WaitingPayAndReciveActivity.class.getName(), view.getComponent().getClassName());
        WaitingPayAndReciveActivity order = Shop.start(WaitingPayAndReciveActivity.class, view);
        // The order screen loads its details from the server, so the test waits until the order
        // number appears.
        assertTrue(Backend.await(() -> text(order, R.id.tv_orderno_id).contains(UNPAID)));
        assertEquals("支付宝支付", text(order, R.id.tv_pay_style));
        // 10 is the status the server holds once the order is marked paid.
        assertEquals(10, status());
    }
}
