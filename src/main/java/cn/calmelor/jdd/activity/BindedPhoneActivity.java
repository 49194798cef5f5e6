/*
 * Reads the logged-in user's mobile number from the app singleton, masks its middle digits and
 * shows it under a title bar whose left button closes the screen.
 */
package cn.calmelor.jdd.activity;

import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.view.TitleView;

/**
 * Description: 显示已经绑定的手机号
 */
public class BindedPhoneActivity extends HuBaseActivity {


    private String phone;

    @Override
    protected void initLocalData() {
        User user = MyApp.getInstance().getUser(User.class);
        phone = user.getMobile();
        // Keeps the first three and everything from index 7 on, replacing indices 3 to 6 with four
        // stars; for example 12345678901 becomes 123****8901. A number shorter than 7 characters
        // throws StringIndexOutOfBoundsException, and a null user or mobile throws before this
        // line.
        phone = phone.substring(0, 3) + "****" + phone.substring(7);
    }

    @Override
    protected void initNetData() {

    }

    @Override
    protected void initViews() {
        ((TitleView) findViewById(R.id.titleView)).setListener(new TitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        ((TextView) findViewById(R.id.tvMobile)).setText(phone);
    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_binded_phone);
    }
}
