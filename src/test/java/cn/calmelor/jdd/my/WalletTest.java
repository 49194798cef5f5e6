/*
 * Checks the data wallet: balance, the daily sign-in strip, tasks, data extraction with a captcha,
 * invitation codes, the share page and the QQ coin claim. open(type) builds MyWalletActivity with
 * a type extra and waits until its task list has rows. captcha() waits for a captcha the server
 * has not drawn before, types it or a wrong one into the dialog holding R.id.et, and submits. Each
 * test starts from a balance of 260, and the assertions follow it as amounts are added or
 * deducted.
 */
package cn.calmelor.jdd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AddQQActivity;
import cn.calmelor.jdd.activity.ExtractFlowActivity;
import cn.calmelor.jdd.activity.FlowDetailActivity;
import cn.calmelor.jdd.activity.InvitationCodeActivity;
import cn.calmelor.jdd.activity.MyWalletActivity;
import cn.calmelor.jdd.activity.Share2GetFlowActivity;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.wxapi.WXEntryActivity;

@RunWith(AppTestRunner.class)
public class WalletTest {
    @Rule
    public Backend backend = new Backend();

    static MyWalletActivity open(int type) {
        MyWalletActivity w = Robolectric.buildActivity(MyWalletActivity.class, new Intent().putExtra("type", type)).setup().get();
        // Waiting for rows ensures the wallet data has loaded before any text is checked.
        assertTrue(Backend.await(() -> My.rows(w, R.id.listView) > 0));
        return w;
    }

    /** Enters the captcha the stand-in drew last (or a wrong one) in the open code dialog and submits. */
    static void captcha(Backend backend, String last, boolean right) {
        // The captcha dialog is found as the one holding the R.id.et field.
        Dialog d = My.dialogWith(R.id.et);
        // Waits for a captcha different from last; with last null, any captcha will do, and &&
        // ensures equals is never called on null.
        assertTrue(Backend.await(() -> backend.server.lastCaptcha() != null && !backend.server.lastCaptcha().equals(last)));
        String code = backend.server.lastCaptcha();
        // The wrong code is 0000, or 1111 when the real one is 0000, so it always differs.
        My.text(d.findViewById(R.id.et), right ? code : code.equals("0000") ? "1111" : "0000");
        d.findViewById(R.id.bt).performClick();
        Backend.settle();
    }

    @Test
    public void balanceStripDailySignInOnceTasksAndDetail() {
        My.signIn(backend);
        MyWalletActivity w = open(2);
        assertEquals("260", My.text(w, R.id.tv_flow));
        assertEquals("今天签到可领10M流量", My.text(w, R.id.tv_today_flow));
        // the strip: yesterday, today, …
        assertEquals(new SimpleDateFormat("dd").format(new Date()), My.text(w, R.id.tv_time_day_two));
        // Today's tick stays hidden until the user signs in.
        assertFalse(My.shown(w, R.id.img_time_two));
        assertEquals(5, My.rows(w, R.id.listView));
        // Row 1 is already done for this customer, so its action is disabled.
        View bind = My.row(w, R.id.listView, 1);
        assertEquals("已完成", My.text(bind, R.id.tv_action_text));
        assertFalse(bind.findViewById(R.id.tv_action_text).isEnabled());

        My.click(w, R.id.tv_sign);
        // Signing in adds 10: 260 becomes 270.
        assertTrue(Backend.await(() -> My.text(w, R.id.tv_flow).equals("270")));
        assertEquals("已签到", My.text(w, R.id.tv_sign));
        assertTrue(My.shown(w, R.id.img_time_two));
        // A second sign-in on the same day is refused and the balance stays at 270.
        My.click(w, R.id.tv_sign);
        assertEquals("今天已经签到过了", Backend.toast());
        assertEquals("270", My.text(w, R.id.tv_flow));

        // task: share to Moments once a day for 10M
        My.row(w, R.id.listView, 4).findViewById(R.id.tv_action_text).performClick();
        // Picks Moments in the share dialog; running the started intent through WXEntryActivity
        // reports the share, adding 10 for a balance of 280.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wx_circle_btn).performClick();
        Intent weChat = shadowOf(w).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, weChat).setup();
        assertTrue(Backend.await(() -> My.text(w, R.id.tv_flow).equals("280")));
        assertEquals("已完成", My.text(My.row(w, R.id.listView, 4), R.id.tv_action_text));

        // entering from the home grid (type 1) signs in on entry: refused today, state kept
        MyWalletActivity again = open(1);
        assertEquals("今天已经签到过了", Backend.toast());
        assertEquals("280", My.text(again, R.id.tv_flow));
        assertEquals("已签到", My.text(again, R.id.tv_sign));

        My.click(again, R.id.flow_detail);
        FlowDetailActivity detail = Robolectric.buildActivity(FlowDetailActivity.class, My.next(again)).setup().get();
        // The first two rows are this test's two credits; their texts are joined so either order
        // passes.
        assertTrue(Backend.await(() -> My.rows(detail, R.id.list) >= 2));
        String first = My.text(My.row(detail, R.id.list, 0), R.id.tv_action) + My.text(My.row(detail, R.id.list, 1), R.id.tv_action);
        assertTrue(first, first.contains("每日签到") && first.contains("分享到朋友圈"));
    }

    @Test
    public void extractDataWithTheCaptchaAndAWrongCaptchaIsRefused() {
        My.signIn(backend);
        MyWalletActivity w = open(2);
        My.click(w, R.id.tv_extractFlow);
        My.answer(w, ExtractFlowActivity.class, x -> {
            assertTrue(Backend.await(() -> My.text(x, R.id.tv_flow).equals("260")));
            assertEquals(My.PHONE, My.text(x, R.id.et_phone));
            // After the phone is confirmed, the packages for that carrier are enabled and the
            // other carrier's stay disabled.
            My.click(x, R.id.bt_ok_phone);
            assertEquals("70M", My.text(x, R.id.tv_mobile_china50));
            assertTrue(x.findViewById(R.id.layout_mobile_china50).isEnabled());
            assertFalse(x.findViewById(R.id.layout_uncom_china50).isEnabled());
            My.click(x, R.id.layout_mobile_china50);
            My.click(x, R.id.bt_exchange);
            // The first try uses a wrong captcha, and the balance stays at 260.
            captcha(backend, null, false);
            assertEquals("验证码错误", Backend.toast());
            assertEquals("260", My.text(x, R.id.tv_flow));
            // a captcha is good for one try: a new picture, then the right digits
            String used = backend.server.lastCaptcha();
            // Clicking the picture asks the server for a new captcha, which captcha() waits for by
            // passing the used one.
            My.dialogWith(R.id.img).findViewById(R.id.img).performClick();
            captcha(backend, used, true);
            // The 70M package is deducted: 260 becomes 190.
            assertEquals("190", My.text(x, R.id.tv_flow));
            assertFalse(My.dialogWith(R.id.et).isShowing());
            // With 190 left, the exchange stays disabled after the exchange.
            assertFalse("the balance is not offered again", x.findViewById(R.id.bt_exchange).isEnabled());
            My.click(x, R.id.layout_mobile_china30); // a package picked, then left without exchanging
            x.onBackPressed();
            // Leaving by back still returns the new balance of 190 in the result intent.
            assertEquals(190, shadowOf(x).getResultIntent().getIntExtra("flow", 0));
        });
        // The wallet shows the balance it received from the extract screen's result.
        assertTrue(Backend.await(() -> My.text(w, R.id.tv_flow).equals("190")));
    }

    @Test
    public void invitationCodeShareForDataAndQQCoins() {
        My.signIn(backend);
        InvitationCodeActivity invite = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        assertTrue(Backend.await(() -> My.text(invite, R.id.invitation_flow).equals("可获得50M流量")));
        My.text(invite, R.id.invitation_code, "WANG88");
        // Called directly with a null view; this opens the captcha dialog that captcha() fills.
        invite.exchange_now(null);
        captcha(backend, null, true);
        // WANG88 is the customer's own code, as my_code shows later, so it is refused even with
        // the right captcha.
        assertEquals("不能填写自己的邀请码", Backend.toast());
        String used = backend.server.lastCaptcha();
        My.dialogWith(R.id.img).findViewById(R.id.img).performClick();
        My.text(invite, R.id.invitation_code, "LI2024");
        // Another code with a fresh captcha succeeds: 260 + 50 makes 310 in a newly opened wallet.
        captcha(backend, used, true);
        assertTrue(My.shown(invite, R.id.exchange_later));
        assertEquals("WANG88", My.text(invite, R.id.my_code));
        assertEquals("310", My.text(open(2), R.id.tv_flow));

        // The share URL is the full reward-share address with the current access token appended.
        Intent shareIntent = new Intent().putExtra("url", AppUtils.getCompleteUrl("/reward/share?access_token=") + AppUtils.getAccessToken());
        Share2GetFlowActivity share = Robolectric.buildActivity(Share2GetFlowActivity.class, shareIntent).setup().get();
        WebView web = LensTest.findWebView(share.getWindow().getDecorView());
        assertEquals(shareIntent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // a link to another site leaves the page (and its jsObject) for the browser
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.test/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(share).getNextStartedActivity().getAction());

        AddQQActivity qq = Robolectric.buildActivity(AddQQActivity.class).setup().get();
        // Two digits fail the QQ number check before any request is made.
        My.text(qq, R.id.et_qq, "12");
        My.click(qq, R.id.btn_submit);
        assertEquals("请输入正确的QQ号", Backend.toast());
        My.text(qq, R.id.et_qq, "123456789");
        My.click(qq, R.id.btn_submit);
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // Advances the clock by 5000 ms, after which the screen has finished with an OK result.
        Backend.pass(5000);
        assertTrue(qq.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qq).getResultCode());
        AddQQActivity twice = Robolectric.buildActivity(AddQQActivity.class).setup().get();
        My.text(twice, R.id.et_qq, "123456789");
        My.click(twice, R.id.btn_submit);
        // The same QQ number cannot claim coins a second time.
        assertEquals("您已经领取过Q币了", Backend.toast());
    }
}
