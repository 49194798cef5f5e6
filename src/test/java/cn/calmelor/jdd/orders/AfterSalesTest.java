/*
 * These tests drive a signed-in customer through the after-sales screens under Robolectric.
 * OrderServiceActivity lists items and request progress in two ViewPager tabs,
 * OrderRequestServiceActivity sends a request, and dialogs show the steps and take a courier
 * number. Every test shares the Backend rule for server access and sign-in, and uses the Customer
 * helpers to open screens, find rows by their text and pick photos. The "(n)" in each tab title is
 * the count the screen got from the server, so the tests read those titles to follow how items and
 * requests change.
 */
package cn.calmelor.jdd.orders;

import static cn.calmelor.jdd.orders.Customer.loaded;
import static cn.calmelor.jdd.orders.Customer.open;
import static cn.calmelor.jdd.orders.Customer.rowWith;
import static cn.calmelor.jdd.orders.Customer.text;
import static cn.calmelor.jdd.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.OrderRequestServiceActivity;
import cn.calmelor.jdd.activity.OrderServiceActivity;

/** Job 15: eligible items, a request with description and photos, its progress steps, the courier number in state 10. */
@RunWith(AppTestRunner.class)
public class AfterSalesTest {
    /**
     * As a JUnit rule it is set up before and torn down after each test, and tests reach the
     * server through its server field.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Destroys every screen opened through Customer.open so that no activity carries over into the
     * next test.
     */
    @After
    public void close() {
        Customer.closeAll();
    }

    /**
     * Joins the first two page titles with one space, for example "所有商品(4) 进度查询(2)", reading them
     * from the pager's adapter.
     */
    static String tabs(OrderServiceActivity a) {
        ViewPager vp = a.findViewById(R.id.mViewPaper);
        return vp.getAdapter().getPageTitle(0) + " " + vp.getAdapter().getPageTitle(1);
    }

    /**
     * Opens the screen with no intent and waits until the titles show the seeded data: four items
     * and two progress entries.
     */
    static OrderServiceActivity openService() {
        OrderServiceActivity a = open(OrderServiceActivity.class, null);
        assertTrue(Backend.await(() -> tabs(a).equals("所有商品(4) 进度查询(2)")));
        return a;
    }

    @Test
    public void aRequestWithPhotosShowsItsStepsAndTakesACourierNumber() throws Exception {
        Customer.login(backend);
        OrderServiceActivity a = openService();
        // loaded waits for the list's adapter, so rows can be built from it right away.
        ListView items = loaded(a, R.id.list_data);
        // The two items checked here must have their apply button disabled, while the third item
        // below is still open to a request.
        assertFalse(rowWith(items, R.id.info, "暖阳 偏光太阳镜 飞行员款").findViewById(R.id.apply_service).isEnabled());
        assertFalse(rowWith(items, R.id.info, "晶视 商务半框纯钛镜架").findViewById(R.id.apply_service).isEnabled());
        rowWith(items, R.id.info, "明澈 大框潮流板材镜架").findViewById(R.id.apply_service).performClick();
        // The click starts the request screen for a result, and the intent carries the order item
        // id as a long, 50 for this item.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(50L, req.intent.getLongExtra("order_item_id", 0));

        // The recorded intent is opened here as a live activity, because Robolectric only records
        // the start.
        OrderRequestServiceActivity r = open(OrderRequestServiceActivity.class, req.intent);
        ((EditText) r.findViewById(R.id.mContent)).setText("镜框右侧有裂纹");
        Customer.pickPhotos(r, r.findViewById(R.id.img1), 2);
        // After two photos, the third image slot is expected to be visible.
        assertEquals(View.VISIBLE, r.findViewById(R.id.img3).getVisibility());
        r.findViewById(R.id.mSure).performClick();
        // Success shows as the request screen finishing with RESULT_OK.
        assertTrue(Backend.await(r::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // The result is handed back to the service screen by hand, and the progress count is then
        // expected to rise from 2 to 3.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, null);
        assertTrue(Backend.await(() -> tabs(a).equals("所有商品(4) 进度查询(3)")));

        ListView progress = loaded(a, R.id.content);
        // Customer.row builds a fresh view for each call, so this row reflects the list at this
        // moment.
        View mine = rowWith(progress, R.id.text1, "明澈 大框潮流板材镜架");
        assertEquals("状态:审核通过，请寄回商品并填写物流单号", text(mine, R.id.text2));
        mine.findViewById(R.id.watch).performClick();
        // The dialog is awaited until its step container exists, because its contents are loaded
        // after the click.
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_service_progress_container) != null));
        Dialog steps = ShadowDialog.getLatestDialog();
        LinearLayout list = steps.findViewById(R.id.dialog_service_progress_container);
        // Two steps are expected, and the second one holds the same text as the row's status
        // without the "状态:" prefix.
        assertEquals(2, list.getChildCount());
        assertEquals("审核通过，请寄回商品并填写物流单号", text(list.getChildAt(1), R.id.dialog_service_progress_item_desc));
        steps.findViewById(R.id.dialog_service_progress_close).performClick();

        mine.findViewById(R.id.submit).performClick();
        Dialog express = ShadowDialog.getLatestDialog();
        ((EditText) express.findViewById(R.id.appeal_dialog_no_edit)).setText("YT1234567890");
        express.findViewById(R.id.appeal_dialog_complete_edit).performClick();
        // The courier field opens a PopupWindow rather than a dialog, so it is found through the
        // application's shadow.
        PopupWindow couriers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView names = couriers.getContentView().findViewById(R.id.popy_task_classify_listView_id);
        // Picks the entry at position 1 of the courier list.
        names.performItemClick(null, 1, 1);
        express.findViewById(R.id.company_dialog_submit_btn_id).performClick();
        assertTrue(Backend.await(() -> "提交成功".equals(toast())));
        // The row is looked up again, because the old view does not change once the list reloads.
        assertTrue(Backend.await(() -> text(rowWith(progress, R.id.text1, "明澈 大框潮流板材镜架"), R.id.text2).equals("状态:商品已寄回，等待商家签收")));
        assertFalse(rowWith(progress, R.id.text1, "明澈 大框潮流板材镜架").findViewById(R.id.submit).isEnabled());
    }

    /**
     * Item 40 is addressed directly by intent. An empty description is refused before any request
     * is sent, so that toast is read without waiting.
     */
    @Test
    public void aRequestNeedsADescriptionAndAnItemOnlyOneRequest() {
        Customer.login(backend);
        OrderRequestServiceActivity r = open(OrderRequestServiceActivity.class,
                new Intent().putExtra("order_item_id", 40L));
        r.findViewById(R.id.mSure).performClick();
        assertEquals("请添加问题描述", toast());
        ((EditText) r.findViewById(R.id.mContent)).setText("还是松");
        r.findViewById(R.id.mSure).performClick();
        // The second refusal comes from the server, which is why it is awaited.
        assertTrue(Backend.await(() -> "该商品已申请过售后".equals(toast())));
        assertFalse(r.isFinishing());
    }

    /**
     * Of the seeded progress rows, the one checked first has its submit button disabled, and the
     * second one opens the courier dialog.
     */
    @Test
    public void theCourierNumberIsCheckedAndOnlyAskedInState10() {
        Customer.login(backend);
        OrderServiceActivity a = openService();
        ListView progress = loaded(a, R.id.content);
        assertFalse(rowWith(progress, R.id.text1, "皮质眼镜盒").findViewById(R.id.submit).isEnabled());
        rowWith(progress, R.id.text1, "暖阳 偏光太阳镜 飞行员款").findViewById(R.id.submit).performClick();
        Dialog express = ShadowDialog.getLatestDialog();
        EditText no = express.findViewById(R.id.appeal_dialog_no_edit);
        View submit = express.findViewById(R.id.company_dialog_submit_btn_id);
        submit.performClick();
        assertEquals("请输入物流单号", toast());
        // Four digits and 21 digits are both refused, while five digits pass the number check and
        // the company becomes the next field the dialog asks for.
        no.setText("1234");
        submit.performClick();
        assertEquals("请输入正确的物流单号", toast());
        no.setText("123456789012345678901");
        submit.performClick();
        assertEquals("请输入正确的物流单号", toast());
        no.setText("12345");
        submit.performClick();
        assertEquals("请选择快递公司", toast());
        // Every refusal leaves the dialog open.
        assertTrue(express.isShowing());
    }

    @Test
    public void aNewAnonymousUserHasNoAfterSales() {
        OrderServiceActivity a = open(OrderServiceActivity.class, null);
        assertTrue(Backend.await(() -> tabs(a).equals("所有商品(0) 进度查询(0)")
                && a.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.empty).getVisibility() == View.VISIBLE));
    }
}
