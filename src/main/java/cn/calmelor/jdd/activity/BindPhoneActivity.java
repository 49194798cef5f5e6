/*
 * Reuses the login screen to attach a phone number to the signed-in account. The same field checks
 * and code request run, but submit posts to the bind endpoint with the stored access token, and
 * the inherited UserHandler hands the returned user to the overridden onLogged, which stores it
 * and finishes.
 */
package cn.calmelor.jdd.activity;

import android.view.View;
import android.widget.Button;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.SharedPreferencesUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;

import com.loopj.android.http.RequestParams;

import totem.net.HttpClient;

/**
 * 给已登录的用户绑定手机号（与登录同一布局：手机号、验证码），成功返回 RESULT_OK
 */
public class BindPhoneActivity extends LoginActivity {

    @Override
    protected void initViews() {
        // The parent call must run first: it finds the views, wires the clicks and registers the
        // WeChat receiver, and the lines below then relabel or hide them.
        super.initViews();
        ((TitleView) findViewById(R.id.titleView)).setTitle("绑定手机");
        ((Button) findViewById(R.id.activity_user_login_btn_login)).setText("绑定");
        findViewById(R.id.bind_phone_layout_wx_login).setVisibility(View.GONE);
    }

    @Override
    protected void submit(String mobile, String code) {
        showLoading();
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("access_token", AppUtils.getAccessToken());
        // The login type is null here because the onLogged override below never reads it.
        HttpClient.post("/user/bind_phone", params, new UserHandler(null));
    }

    @Override
    protected void onLogged(User user, String loginType) {
        // 返回的用户已带上绑定的手机号
        MyApp.getInstance().setUser(user);
        // Only the bound-phone flag changes here; has_logged and login_type keep whatever an
        // earlier login stored.
        SharedPreferencesUtils.putBoolean(this, "wx_binded_phone", true);
        ToastUtils.toastCustom("绑定成功", this);
        setResult(RESULT_OK);
        finish();
    }
}
