/*
 * Collects a QQ number from a text field and posts it to "/user/add_qq" along with the access
 * token and an account identifier. While the request runs a loading view is shown, and every
 * outcome hides it again. On success an AlertNewUserDialog appears. Dismissing it sets RESULT_OK
 * and finishes the activity, and a timer five seconds later opens MainActivity on tab 0.
 * findViewById in initViews only works once loadUI has set the layout.
 */
package cn.calmelor.jdd.activity;

import cn.calmelor.jdd.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.base.BaseDialog;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.AlertNewUserDialog;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.TextHelper;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddQQActivity extends HuBaseActivity {
    static final String TAG = LogUtils.makeLogTag(AddQQActivity.class);
    private EditText mQQ;
    BaseDialog dialog;

    /**
     * Trimmed, so input made only of spaces counts as empty in onClick.
     */
    private String getQQ() {
        return mQQ.getText().toString().trim();
    }

    /**
     * The dismiss listener fires whether the user closes the dialog or the timer closes it, so
     * both paths set RESULT_OK and finish.
     */
    final void showAlertDialog() {
        dialog = new AlertNewUserDialog(this, 2);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // The posted runnable is never removed, so after 5000 ms it starts MainActivity whether or
        // not the dialog is still open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is cleared after dismissal, and the check skips dismissing a dialog
                // that is already closed or gone.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                Intent intent = new Intent(AddQQActivity.this, MainActivity.class);
                intent.putExtra("tab_tag", 0);
                startActivity(intent);
            }
        }, 5000);
    }

    private void submitQQ() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", AppUtils.getAccessToken());
        params.put("qq", getQQ());
        // An account whose login type is "binded_phone" is identified by its mobile number; any
        // other login type falls back to the WeChat union id.
        if (AppUtils.getLoginType(this).equals("binded_phone")) {
            params.put("unique_identifier", MyApp.getInstance().getUser(User.class).getMobile());
        } else {
            params.put("unique_identifier", MyApp.getInstance().getUser(User.class).getWeixin_unionid());
        }
        // Each path below (network failure, success, parse error or a reply judged unsuccessful)
        // hides this loading view exactly once.
        showLoading();
        OkHttpUtils.getInstance().post(this, params, "/user/add_qq", new OkHttpCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.toastCustom("添加失败,请重试", AddQQActivity.this);
                hiddenLoadingView();
            }

            @Override
            public void onSuccess(Response response, String string) {
                LogUtils.eS(TAG, "添加qq返回:" + string);
                try {
                    JSONObject res = new JSONObject(string);
                    if (AppUtils.isSuccess(res, AddQQActivity.this)) {
                        showAlertDialog();
                        // Returning here skips the hiddenLoadingView call after the try block, so
                        // it is not called twice.
                        hiddenLoadingView();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when JSON parsing fails or AppUtils.isSuccess returns false.
                hiddenLoadingView();
            }
        });
    }

    @Override
    protected void initNetData() {

    }

    @Override
    protected void initViews() {
        mQQ = (EditText) findViewById(R.id.et_qq);
        // The activity itself is the listener, and onClick dispatches on the view id.
        findViewById(R.id.btn_submit).setOnClickListener(this);
        ((TitleView) findViewById(R.id.titleView)).setOnTitleClick(new TitleView
                .OnTitleClick() {
            @Override
            public void onClick(boolean isLeft, View view) {
                if (isLeft)
                    finish();
            }
        });
        TextView tv = (TextView) findViewById(R.id.tv_tips);
        // Colours the span from index 4 to 9 of the tip text, and the next line then hides the
        // view.
        TextHelper.setTextViewColor(getResources().getColor(R.color.yellowf2af1c), tv,
                "3.Q币将在七个工作日内完成充值,请耐心等待!", 4, 9);
        tv.setVisibility(View.GONE);
    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_addqq);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Only emptiness is checked; no format or length validation is done before
                // submitting.
                if (TextUtils.isEmpty(getQQ())) {
                    ToastUtils.toastCustom("您还没有填写QQ号，提交失败", this);
                    return;
                }
                submitQQ();
                break;
        }
    }
}
