/*
 * Signs a user in either with a phone number and SMS code or with a WeChat authorization code, and
 * is the base that BindPhoneActivity extends. Both routes post through HttpClient with a
 * UserHandler, whose success path parses the user and calls onLogged; that method stores the user
 * and login flags, calls loginHuanXin, broadcasts the login and finishes with RESULT_OK. WeChat
 * results come back as a broadcast that the receiver registered in initViews turns into
 * loginWeixin, and onDestroy unregisters it and cancels any code countdown.
 */
package cn.calmelor.jdd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.response.UserResponse;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.Constant;
import cn.calmelor.jdd.utils.HuanXinUtils;
import cn.calmelor.jdd.utils.SharedPreferencesUtils;
import cn.calmelor.jdd.utils.TimeDown;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.values.GlobalConfig;
import cn.calmelor.jdd.view.TitleView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;

import totem.net.HttpClient;
import totem.util.JSONParser;

/**
 * 登录：手机号 + 验证码，或微信授权登录。成功后保存用户、登录状态，发 LoginSuccess 广播并返回 RESULT_OK
 */
public class LoginActivity extends HuBaseActivity implements TitleView.OnTitleClick {

    private EditText phoneView;
    private EditText codeView;
    private Button getCodeBtn;
    private TimeDown timeDown;
    /**
     * Created and registered on the first WeChat press and reused afterwards.
     */
    private IWXAPI wxApi;

    // 微信授权结果（WXEntryActivity 发出）：errCode 0 时带回 code
    private BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing errCode defaults to the denied code, so only an explicit success value
            // leads to the server login.
            if (intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_AUTH_DENIED) == BaseResp.ErrCode.ERR_OK) {
                loginWeixin(intent.getStringExtra("code"));
            } else {
                ToastUtils.toastCustom("微信授权失败，请使用手机号登录", LoginActivity.this);
            }
        }
    };

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_user_login);
    }

    @Override
    protected void initViews() {
        ((TitleView) findViewById(R.id.titleView)).setOnTitleClick(this);
        phoneView = (EditText) findViewById(R.id.activity_user_login_phone_number);
        codeView = (EditText) findViewById(R.id.activity_user_login_security_code);
        getCodeBtn = (Button) findViewById(R.id.activity_user_login_get_security_code);
        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.activity_user_login_btn_login).setOnClickListener(this);
        findViewById(R.id.bind_phone_layout_wx_login).setOnClickListener(this);
        // Registered on every initViews call, including subclasses that call super; onDestroy
        // holds the only unregister, so the two must stay paired.
        registerReceiver(wxLoginReceiver, new IntentFilter(GlobalConfig.WX_LOGIN_ACTION));
    }

    @Override
    protected void initNetData() {
    }

    @Override
    public void onClick(boolean isLeft, View view) {
        if (isLeft) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The phone text is read once for all buttons; the WeChat button ignores it.
        String mobile = phoneView.getText().toString().trim();
        switch (v.getId()) {
            case R.id.activity_user_login_get_security_code:
                if (CommonUtils.isPhoneNumber(mobile)) {
                    sendSecurityCode(mobile);
                } else {
                    showToast("请输入正确的手机号");
                }
                break;
            case R.id.activity_user_login_btn_login:
                String code = codeView.getText().toString().trim();
                if (!CommonUtils.isPhoneNumber(mobile)) {
                    showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else {
                    submit(mobile, code);
                }
                break;
            case R.id.bind_phone_layout_wx_login:
                wxLogin();
                break;
        }
    }

    // 获取验证码，成功后按钮倒计时 60 秒
    private void sendSecurityCode(String mobile) {
        // The button is disabled before the request so repeated taps cannot send several codes;
        // each failure path turns it back on.
        getCodeBtn.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        HttpClient.post("/user/send_code", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                getCodeBtn.setEnabled(true);
                ToastUtils.toastCustom(R.string.no_net, LoginActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // When isSuccess rejects the response the button is re-enabled and no countdown
                // starts.
                if (!AppUtils.isSuccess(responseString, LoginActivity.this)) {
                    getCodeBtn.setEnabled(true);
                    return;
                }
                showToast("验证码已发送");
                // Counts 60000 ms in 1000 ms steps; a tick with 42300 ms left shows 42秒后重发 because
                // the integer division truncates.
                timeDown = new TimeDown(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
                    }

                    @Override
                    public void onFinish() {
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setText("获取验证码");
                    }
                };
                timeDown.start();
            }
        });
    }

    /**
     * Protected so BindPhoneActivity can send the same validated number and code to its own
     * endpoint.
     */
    protected void submit(String mobile, String code) {
        showLoading();
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", code);
        // The device identifier goes with both login routes.
        params.put("device_id", AppUtils.getDeviceIdentifier(this));
        // Phone sign-in is recorded with the login type BINDED_PHONE.
        HttpClient.post("/user/login_mobile", params, new UserHandler(GlobalConfig.LoginType.BINDED_PHONE));
    }

    private void wxLogin() {
        if (wxApi == null) {
            // The app id is registered once with the SDK before the install check and the auth
            // request.
            wxApi = WXAPIFactory.createWXAPI(this, Constant.WeiXin_APP_ID);
            wxApi.registerApp(Constant.WeiXin_APP_ID);
        }
        if (!wxApi.isWXAppInstalled()) {
            showToast("请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "jdd_login";
        // The reply does not come back here; it is handled by wxLoginReceiver when the
        // WX_LOGIN_ACTION broadcast arrives.
        wxApi.sendReq(req);
    }

    /**
     * Called from the receiver with the code from the broadcast; its handler records the login
     * type as WX.
     */
    final void loginWeixin(String code) {
        showLoading();
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("device_id", AppUtils.getDeviceIdentifier(this));
        HttpClient.post("/user/login_weixin", params, new UserHandler(GlobalConfig.LoginType.WX));
    }

    protected void onLogged(User user, String loginType) {
        MyApp.getInstance().setUser(user);
        SharedPreferencesUtils.putBoolean(this, "has_logged", true);
        SharedPreferencesUtils.putString(this, "login_type", loginType);
        // Only WeChat logins record whether the account already has a phone; an empty or missing
        // mobile stores false.
        if (GlobalConfig.LoginType.WX.equals(loginType)) {
            SharedPreferencesUtils.putBoolean(this, "wx_binded_phone", !TextUtils.isEmpty(user.getMobile()));
        }
        // The new user is already set on MyApp when the chat login starts.
        HuanXinUtils.getInstance().loginHuanXin();
        sendBroadcast(new Intent(GlobalConfig.ReceiverAction.LOGIN_SUCCESS));
        ToastUtils.toastCustom("登录成功", this);
        setResult(RESULT_OK);
        finish();
    }

    // 登录、绑定接口都返回 User
    protected class UserHandler extends TextHttpResponseHandler {
        private final String loginType;

        public UserHandler(String loginType) {
            this.loginType = loginType;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // The loading view is hidden on both outcomes before any toast.
            hiddenLoadingView();
            ToastUtils.toastCustom(R.string.no_net, LoginActivity.this);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            hiddenLoadingView();
            // A response that isSuccess rejects only hides the loading view; the user stays on the
            // form.
            if (AppUtils.isSuccess(responseString, LoginActivity.this)) {
                onLogged(JSONParser.fromJson(responseString, UserResponse.class).getData(), loginType);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown exists only after a code was sent, hence the null check.
        if (timeDown != null) {
            timeDown.cancel();
        }
        unregisterReceiver(wxLoginReceiver);
    }
}
