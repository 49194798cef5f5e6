/*
 * Contact page with a title bar whose left button closes the screen and a phone action that hands
 * a fixed number to AppUtils.dialPhone.
 */
package cn.calmelor.jdd.activity;

import android.view.View;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.view.TitleView;

/**
 * Description:联系我们界面
 */
public class ContactUsActivity extends HuBaseActivity implements TitleView.OnTitleClickListener {


    @Override
    protected void initNetData() {

    }

    @Override
    protected void initViews() {
        ((TitleView) findViewById(R.id.titleView)).setListener(this);
    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_contact_us);
    }

    /**
     * The activity is its own title listener; the right click does nothing.
     */
    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
    }

    /**
     * Takes a View so it can serve as a click handler; the view itself is not used.
     */
    public void dailPhone(View view) {
        AppUtils.dialPhone("4001234567", this);
    }
}
