/*
 * Lets the user pick a gender from three buttons and saves it to the server straight away. Each
 * button carries its server code as a tag ("1", "2", "0"), and its index in buttons is the one
 * changeSelect takes; the rows sex_1 to sex_3 select the same indexes as the buttons. initDatas
 * preselects a button from the stored user's gender. Every click reselects, reads the selected tag
 * and posts it to /user/update, and on success the returned user is stored and the screen finishes
 * with RESULT_OK.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.response.UserResponse;
import cn.calmelor.jdd.utils.ToastUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;

public class SexActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout sex_1, sex_2, sex_3;
    private Button manView;
    private Button womanView;
    private Button secretView;

    /**
     * Indexes 0, 1 and 2 hold man, woman and secret. changeSelect and getSelectButton rely on this
     * order.
     */
    private Button[] buttons = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);
        initVies();
        initDatas();
    }

    private void initVies() {
        sex_1 = (RelativeLayout) findViewById(R.id.sex_1);
        sex_2 = (RelativeLayout) findViewById(R.id.sex_2);
        sex_3 = (RelativeLayout) findViewById(R.id.sex_3);
        sex_1.setOnClickListener(this);
        sex_2.setOnClickListener(this);
        sex_3.setOnClickListener(this);

        ((TextView) findView(R.id.title)).setText("修改性别");
        findView(R.id.title_pan).setVisibility(View.GONE);
        findView(R.id.title_left).setVisibility(View.GONE);
        Button title_right = (Button) findView(R.id.title_right);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findView(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        manView = (Button) findView(R.id.sex_man_select);
        manView.setTag("1");
        manView.setOnClickListener(this);
        womanView = (Button) findView(R.id.sex_woman_select);
        womanView.setTag("2");
        womanView.setOnClickListener(this);
        secretView = (Button) findView(R.id.sex_secret_select);
        // Secret starts selected, so one button is already selected before initDatas runs.
        secretView.setSelected(true);
        secretView.setTag("0");
        secretView.setOnClickListener(this);

        buttons = new Button[]{manView, womanView, secretView};
    }

    private void initDatas() {
        User user = MyApp.getInstance().getUser(User.class);
        int gender = user.getGender();
        // Maps the gender code to a button index: 0 goes to index 2 (secret, tag "0"), 1 to index
        // 0 (man, tag "1") and 2 to index 1 (woman, tag "2"). Any other value keeps the secret
        // default.
        if (gender == 0) {
            changeSelect(2);
        } else if (gender == 1) {
            changeSelect(0);
        } else if (gender == 2) {
            changeSelect(1);
        }
    }

    /**
     * Selects only the button at index i and clears the rest, so at most one is selected. An i
     * outside 0 to 2 clears all three.
     */
    private void changeSelect(int i) {
        for(int index = 0; index < buttons.length; index++){
            if(index == i){
                buttons[index].setSelected(true);
            }else {
                buttons[index].setSelected(false);
            }
        }
    }

    private String getSelectButton() {
        // Falls back to "0" when no button is selected, which is the same code as secret.
        String select = "0";
        for(int index = 0; index < buttons.length; index++){
            if(buttons[index].isSelected()) {
                select = (String) buttons[index].getTag();
                break;
            }
        }
        return select;
    }

    private void updateUserInfo(String value) {
        showLoading();
        RequestParams params = new RequestParams();
        params.add("gender", value);
        // Sends the gender code under "gender". On success, the server's returned user replaces
        // the stored one and RESULT_OK tells the caller it changed; on failure, the server message
        // is shown and the screen stays open.
        HttpClient.post("/user/update", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.http_error, SexActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hiddenLoadingView();
                UserResponse response = JSONParser.fromJson(responseString, UserResponse.class);
                if(response.isSuccess()) {
                    showToast("修改成功");
                    MyApp.getInstance().setUser(response.getData());
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    showToast(response.getMessage());
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sex_1:
                changeSelect(0);
                break;
            case R.id.sex_2:
                changeSelect(1);
                break;
            case R.id.sex_3:
                changeSelect(2);
                break;
            case R.id.sex_man_select:
                changeSelect(0);
                break;
            case R.id.sex_woman_select:
                changeSelect(1);
                break;
            case R.id.sex_secret_select:
                changeSelect(2);
                break;
        }
        // Runs after the switch for every click on a registered view, so each tap sends a request
        // even when the selection is unchanged.
        updateUserInfo(getSelectButton());
    }
}
