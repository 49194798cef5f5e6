/*
 * Covers signing in and out: phone sign-in from the My tab, logout in settings, a wrong security
 * code, refused WeChat authorisation, a code request without network, and phone binding. Screens
 * that sign in are driven by backend.signIn with a phone number. Their results are passed back to
 * the caller with receiveResult, because Robolectric does not deliver activity results itself.
 */
package cn.calmelor.jdd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.BindPhoneActivity;
import cn.calmelor.jdd.activity.BindedPhoneActivity;
import cn.calmelor.jdd.activity.LoginActivity;
import cn.calmelor.jdd.activity.MainActivity;
import cn.calmelor.jdd.activity.OptometryFormManagementActivity;
import cn.calmelor.jdd.activity.SettingActivity;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.wxapi.WXEntryActivity;

@RunWith(AppTestRunner.class)
public class SignInTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void signInByPhoneShowsTheCustomerOnMyTab() {
        My.anonymous();
        // The controller is kept so the activity can be destroyed at the end of the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The fourth tab is the My tab, which shows a login button while the user is anonymous.
        My.click(main, R.id.tab_4_id);
        assertTrue(My.shown(main, R.id.login));
        My.click(main, R.id.login);
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = backend.signIn(LoginActivity.class, toLogin, My.PHONE);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Hands LoginActivity's OK result back to MainActivity, as the framework would when the
        // login screen closes.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        Backend.settle();
        assertTrue(AppUtils.hasLogged(main));
        assertTrue(My.shown(main, R.id.persional));
        assertFalse(My.shown(main, R.id.login));
        assertEquals("眼镜控小王", My.text(main, R.id.account));
        // The signed-in customer has one unpaid order, which appears on the tab's badge.
        assertEquals("1", My.text(main, R.id.tv_unpay_count));
        controller.destroy();
    }

    @Test
    public void logoutInSettingsReturnsToAnAnonymousUser() {
        My.signIn(backend);
        // The token is kept to show that logout replaces it with a different, anonymous one.
        String customerToken = My.user().getAccess_token();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("退出登录", My.text(setting, R.id.setting_login));
        My.click(setting, R.id.setting_login);
        assertTrue(Backend.await(() -> !AppUtils.hasLogged(setting) && My.text(setting, R.id.setting_login).equals("去登录")));
        assertNotEquals(customerToken, My.user().getAccess_token());
        // A null mobile counts the same as an empty one.
        assertEquals("", My.user().getMobile() == null ? "" : My.user().getMobile());
        // requests of both clients now name the anonymous user: no prescriptions of the customer
        OptometryFormManagementActivity optometry = Robolectric.buildActivity(OptometryFormManagementActivity.class,
                new Intent().putExtra("activity_from", "tab5fragment")).setup().get();
        Backend.settle();
        ListView list = optometry.findViewById(R.id.optometry_management_listView);
        // A list with no adapter yet counts as zero rows.
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getCount());
    }

    @Test
    public void weChatSignInIsRefusedAWrongCodeIsRefusedAndNoNetworkSaysSo() {
        My.anonymous();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A seven-digit number fails the phone check, so only the toast appears.
        My.text(login, R.id.activity_user_login_phone_number, "1380013");
        My.click(login, R.id.activity_user_login_get_security_code);
        assertEquals("请输入正确的手机号", Backend.toast());
        My.text(login, R.id.activity_user_login_phone_number, My.PHONE);
        My.click(login, R.id.activity_user_login_get_security_code);
        assertTrue(Backend.await(() -> backend.server.lastSecurityCode(My.PHONE) != null));
        // Types a code that is sure to differ from the one the server sent: 111111 if that code is
        // 000000, otherwise 000000.
        My.text(login, R.id.activity_user_login_security_code, "000000".equals(backend.server.lastSecurityCode(My.PHONE)) ? "111111" : "000000");
        My.click(login, R.id.activity_user_login_btn_login);
        assertTrue(Backend.await(() -> "验证码错误".equals(Backend.toast())));
        assertFalse(login.isFinishing());

        My.click(login, R.id.bind_phone_layout_wx_login);
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        // The intent sent toward WeChat is run through WXEntryActivity as if WeChat had answered,
        // and the authorisation is refused.
        Robolectric.buildActivity(WXEntryActivity.class, toWeChat).setup();
        Backend.settle();
        assertEquals("微信授权失败，请使用手机号登录", Backend.toast());
        assertFalse(login.isFinishing());
        assertFalse(AppUtils.hasLogged(login));

        backend.server.stop();
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        My.text(offline, R.id.activity_user_login_phone_number, My.PHONE);
        My.click(offline, R.id.activity_user_login_get_security_code);
        assertTrue(Backend.await(() -> "没有网络".equals(Backend.toast())));
        // The code button is enabled again after the failure, so the request can be repeated.
        assertTrue(offline.findViewById(R.id.activity_user_login_get_security_code).isEnabled());
    }

    @Test
    public void bindPhoneThenTheBoundScreenMasksTheNumber() {
        My.anonymous();
        // My.PHONE already belongs to the signed-in customer, so binding it is refused and the
        // screen stays open.
        BindPhoneActivity bind = backend.signIn(BindPhoneActivity.class, new Intent(), My.PHONE);
        assertEquals("该手机号已绑定其他账号", Backend.toast());
        assertFalse(bind.isFinishing());
        bind = backend.signIn(BindPhoneActivity.class, new Intent(), "13700137000");
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("13700137000", My.user().getMobile());
        BindedPhoneActivity bound = Robolectric.buildActivity(BindedPhoneActivity.class).setup().get();
        // The middle four digits are masked: 13700137000 becomes 137****7000.
        assertEquals("137****7000", My.text(bound, R.id.tvMobile));
    }
}
