/*
 * Covers the address book of a signed-in user: adding with validation and an area pick, editing,
 * switching the default and deleting, then picking an address when opened from checkout. open
 * builds AddressManagerActivity with an activity_from extra and waits until its list has rows.
 * info and isDefault read a row freshly built by the adapter through My.row, so they show the
 * adapter's data at the moment of the call. Sub-screens go through My.answer, which plays the
 * requested screen and hands its result back to the manager.
 */
package cn.calmelor.jdd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AddressManagerActivity;
import cn.calmelor.jdd.activity.EditAddressActivity;
import cn.calmelor.jdd.activity.PickAreaActivity;
import cn.calmelor.jdd.entity.Address;
import cn.calmelor.jdd.promotion.Ui;
import cn.calmelor.jdd.wheel.widget.WheelView;

@RunWith(AppTestRunner.class)
public class AddressTest {
    @Rule
    public Backend backend = new Backend();

    static AddressManagerActivity open(String from) {
        AddressManagerActivity m = Robolectric.buildActivity(AddressManagerActivity.class,
                new Intent().putExtra("activity_from", from)).setup().get();
        // Waits only for a non-empty list, so callers check the exact count themselves.
        assertTrue(Backend.await(() -> My.rows(m, R.id.address_list) > 0));
        return m;
    }

    static String info(Activity a, int pos) {
        return My.text(My.row(a, R.id.address_list, pos), R.id.tv_address_infos);
    }

    static boolean isDefault(Activity a, int pos) {
        return My.row(a, R.id.address_list, pos).findViewById(R.id.tv_default_address).getVisibility() == View.VISIBLE;
    }

    @Test
    public void addEditDeleteAndTheDefaultIsKept() throws Exception {
        My.signIn(backend);
        AddressManagerActivity m = open("PersonalActivity");
        assertEquals(2, My.rows(m, R.id.address_list));
        // The signed-in user starts with two addresses, and the first is the default.
        assertEquals("北京市北京市朝阳区朝阳路88号1号楼101", info(m, 0));
        assertTrue(isDefault(m, 0));

        My.click(m, R.id.btn_title_right);
        My.answer(m, EditAddressActivity.class, e -> {
            My.text(e, R.id.real_name, "李四");
            // The seven-digit mobile is rejected first. Once the number is valid, the missing
            // province is the next complaint; titletext is the control that submits here.
            My.text(e, R.id.mobile, "1370013");
            My.text(e, R.id.address_detail, "人民路1号");
            My.click(e, R.id.titletext);
            assertEquals("请输入正确的手机号码", Backend.toast());
            My.text(e, R.id.mobile, "13700137000");
            My.click(e, R.id.titletext);
            assertEquals("您还没有选择省份", Backend.toast());
            // Called directly with a null view, this asks for PickAreaActivity with a result.
            e.chooseLocClick(null);
            My.answer(e, PickAreaActivity.class, pick -> {
                ((WheelView) pick.findViewById(R.id.id_province)).setCurrentItem(2);
                ((WheelView) pick.findViewById(R.id.id_city)).setCurrentItem(1);
                ((WheelView) pick.findViewById(R.id.id_district)).setCurrentItem(2);
                My.click(pick, R.id.btn_confirm);
            });
            assertEquals("苏州市", My.text(e, R.id.city));
            assertEquals("姑苏区", My.text(e, R.id.district));
            My.click(e, R.id.titletext);
        });
        assertTrue(Backend.await(() -> My.rows(m, R.id.address_list) == 3));
        // The new address is listed last. Its info text is province, city, district and detail
        // joined with no separators.
        assertEquals("江苏省苏州市姑苏区人民路1号", info(m, 2));

        // The edit screen opens filled with the stored province, so only the detail needs
        // changing.
        My.row(m, R.id.address_list, 2).findViewById(R.id.btn_edite).performClick();
        My.answer(m, EditAddressActivity.class, e -> {
            assertEquals("江苏省", My.text(e, R.id.province));
            My.text(e, R.id.address_detail, "人民路2号");
            My.click(e, R.id.titletext);
        });
        assertTrue(Backend.await(() -> info(m, 2).equals("江苏省苏州市姑苏区人民路2号")));

        // The default mark moves at once. Backing out then reports RESULT_OK with changeDefault
        // set.
        My.row(m, R.id.address_list, 1).findViewById(R.id.btn_set_default_address).performClick();
        assertTrue(isDefault(m, 1));
        m.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertTrue(shadowOf(m).getResultIntent().getBooleanExtra("changeDefault", false));

        AddressManagerActivity again = open("PersonalActivity");
        assertEquals(3, My.rows(again, R.id.address_list));
        assertTrue(isDefault(again, 1));
        assertTrue(!isDefault(again, 0));
        // Address 2, shown at row 1, is removed on the server while this screen still lists it.
        Ui.post(backend, "/address/delete", "address_id", "2"); // removed elsewhere
        My.row(again, R.id.address_list, 1).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle();
        // After that delete the list still has a row 2, which is made the default here.
        My.row(again, R.id.address_list, 2).findViewById(R.id.btn_set_default_address).performClick();
        assertTrue(isDefault(again, 2));
        My.row(again, R.id.address_list, 0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Backend.await(() -> "删除成功".equals(Backend.toast())));
        // Deleting row 0 moves the chosen default from index 2 to index 1, and it stays the
        // default.
        assertTrue("the default chosen is kept", !isDefault(again, 0) && isDefault(again, 1));
        // A fresh list holds one row: the three addresses, less the one removed on the server,
        // less row 0.
        assertEquals(1, My.rows(open("PersonalActivity"), R.id.address_list));
    }

    @Test
    public void pickingOneInCheckoutReturnsIt() {
        My.signIn(backend);
        AddressManagerActivity m = open("AffirmOrderActivity");
        View second = My.row(m, R.id.address_list, 1);
        // Opened from checkout, the rows hide their delete buttons.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.btn_delete).getVisibility());
        // Tapping the row body finishes with that Address serialized under the address extra. Row
        // 1 is address 2.
        second.findViewById(R.id.ll_address).performClick();
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        Address picked = (Address) shadowOf(m).getResultIntent().getSerializableExtra("address");
        assertEquals(2, picked.getAddress_id());
        assertEquals("上海市上海市徐汇区漕溪北路100号", picked.getAddress_info());
    }
}
