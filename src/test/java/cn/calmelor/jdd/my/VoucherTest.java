/*
 * Checks the voucher list in its plain mode and its order mode. open() builds
 * DiscountCouponActivity with the given extras and settles. redeem() types a code into the
 * exchange field, clicks the exchange button and settles, and dialog() reads a text view from the
 * latest dialog. The first test redeems a bad, an expired, a good and a reused code, watching the
 * row count. The second checks that order mode lists only vouchers usable at the given price and
 * returns the picked one. The third checks that an anonymous user is sent to log in.
 */
package cn.calmelor.jdd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.DiscountCouponActivity;
import cn.calmelor.jdd.activity.DiscountCouponUseInfoActivity;
import cn.calmelor.jdd.activity.LoginActivity;

@RunWith(AppTestRunner.class)
public class VoucherTest {
    @Rule
    public Backend backend = new Backend();

    static final int LIST = R.id.listview_discount_coupon;

    static DiscountCouponActivity open(Intent intent) {
        DiscountCouponActivity d = Robolectric.buildActivity(DiscountCouponActivity.class, intent).setup().get();
        Backend.settle();
        return d;
    }

    /**
     * Reads the text of the view with this id in the most recent dialog; if that dialog has no
     * such view, findViewById returns null and the cast call throws.
     */
    static String dialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((android.widget.TextView) d.findViewById(id)).getText().toString();
    }

    static void redeem(DiscountCouponActivity d, String code) {
        My.text(d, R.id.edittext_discount_coupon, code);
        My.click(d, R.id.bt_exchange_discount_coupon);
        Backend.settle();
    }

    @Test
    public void myVouchersRedeemAGoodAndABadCodeAndOpenTheRules() {
        My.signIn(backend);
        DiscountCouponActivity d = open(new Intent().putExtra("activity_from", "MainTab5Fragment").putExtra("isOrder", false));
        // The signed-in customer starts with four vouchers, the welcome voucher first.
        assertTrue(Backend.await(() -> My.rows(d, LIST) == 4));
        assertEquals("【欢迎代金券】", My.text(My.row(d, LIST, 0), R.id.tv_name_discount_coupon));
        // With isOrder false there is nothing to pick, so the confirm button is hidden.
        assertFalse(My.shown(d, R.id.bt_seletor_discount_coupon_ok));

        redeem(d, "NOSUCH99");
        assertEquals("兑换码兑换失败！", dialog(R.id.title));
        assertEquals("兑换码无效", dialog(R.id.content));
        // An expired code adds nothing, so the list stays at four rows.
        redeem(d, "OLDCODE1");
        assertEquals("兑换码已过期", dialog(R.id.content));
        assertEquals(4, My.rows(d, LIST));

        redeem(d, "NEWYEAR8");
        assertEquals("兑换码兑换成功！", dialog(R.id.content));
        // A good code adds one row, making five, and empties the input field.
        assertEquals(5, My.rows(d, LIST));
        assertEquals("", My.text(d, R.id.edittext_discount_coupon));
        // the stand-in keeps it: a fresh list has it, and the code can't be used twice
        DiscountCouponActivity again = open(new Intent().putExtra("isOrder", false));
        assertTrue(Backend.await(() -> My.rows(again, LIST) == 5));
        redeem(again, "NEWYEAR8");
        // The fresh list already holds five rows, and the same code is now refused as used.
        assertEquals("兑换码已被使用", dialog(R.id.content));

        My.click(again, R.id.ll_title_right);
        Intent rules = My.next(again);
        assertEquals(DiscountCouponUseInfoActivity.class.getName(), rules.getComponent().getClassName());
        DiscountCouponUseInfoActivity page = Robolectric.buildActivity(DiscountCouponUseInfoActivity.class, rules).setup().get();
        assertEquals("file:///android_asset/html/instructions.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_root)).getLastLoadedUrl());
    }

    @Test
    public void orderModeOffersOnlyUsableVouchersAndReturnsThePickedOne() {
        My.signIn(backend);
        // At an order price of 100.0 only one voucher qualifies; at 250.0 two do.
        DiscountCouponActivity d = open(new Intent().putExtra("isOrder", true).putExtra("order_price", 100.0));
        assertTrue(Backend.await(() -> My.rows(d, LIST) == 1));
        assertTrue(My.shown(d, R.id.bt_seletor_discount_coupon_ok));
        // Clicking the row selects it; the confirm button then returns the selected voucher.
        My.row(d, LIST, 0).performClick();
        My.click(d, R.id.bt_seletor_discount_coupon_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals("WELCOME8", shadowOf(d).getResultIntent().getStringExtra("str_promotion_code"));
        // The amount comes back as a float extra and is compared within 0.001.
        assertEquals(8f, shadowOf(d).getResultIntent().getFloatExtra("f_amount", 0), 0.001);

        DiscountCouponActivity big = open(new Intent().putExtra("isOrder", true).putExtra("order_price", 250.0));
        assertTrue(Backend.await(() -> My.rows(big, LIST) == 2));
    }

    @Test
    public void anAnonymousUserIsAskedToSignInFirst() {
        My.anonymous();
        DiscountCouponActivity d = open(new Intent().putExtra("isOrder", false));
        // An anonymous user gets 请先登陆 on the button, the empty layout, and a disabled exchange
        // button.
        assertTrue(Backend.await(() -> My.text(d, R.id.bt_ok_discount_coupon).equals("请先登陆")));
        assertTrue(My.shown(d, R.id.layout_dicount_coupon_empty));
        assertFalse(d.findViewById(R.id.bt_exchange_discount_coupon).isEnabled());
        My.click(d, R.id.bt_ok_discount_coupon);
        // The button starts the login screen for a result, so the list can reload after signing
        // in.
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
