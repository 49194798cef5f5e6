/*
 * Shown after a payment succeeds, with three exits that each finish this screen. initLocalData
 * reads the order_no extra, which is used only when the user opens the order detail screen. The
 * other exits either just close the page or start MainActivity on tab 0 first.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;

/**
 * @ 类描述: 支付成功页面
 */
public class PaySuccessActivity extends HuBaseActivity implements View.OnClickListener {

    private TextView tv_finish;//完成
    private Button bt_order;//查看订单
    private Button bt_main;//返回主页
    private String order_no;

    /**
     * 初始化数据
     */
    protected void initLocalData() {
        super.initLocalData();
        // This is null if the starting Intent carried no order_no, and the detail screen would
        // then receive null.
        order_no = getIntent().getStringExtra("order_no");
    }

    /**
     * 初始化视图
     */
    protected void initViews() {
        tv_finish = (TextView) findViewById(R.id.act_pay_success_tv_finish);
        bt_order = (Button) findViewById(R.id.act_pay_success_bt_order);
        bt_main = (Button) findViewById(R.id.act_pay_success_bt_main);
        tv_finish.setOnClickListener(this);
        bt_order.setOnClickListener(this);
        bt_main.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    protected void initNetData() {
    }

    /**
     * 加载界面
     */
    protected void loadUI() {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every branch finishes this activity, so returning from the screen it started does not
        // land back on the success page. The detail branch uses the same from_type value as the
        // order list's detail action.
        switch (v.getId()) {
            case R.id.act_pay_success_tv_finish://完成
                PaySuccessActivity.this.finish();
                break;
            case R.id.act_pay_success_bt_order://查看订单
                intent = new Intent(PaySuccessActivity.this, WaitingPayAndReciveActivity.class);
                intent.putExtra("order_no", order_no);
                intent.putExtra("from_type", "wait_consignee");
                startActivity(intent);
                PaySuccessActivity.this.finish();
                break;
            case R.id.act_pay_success_bt_main://返回主页
                intent = new Intent(PaySuccessActivity.this, MainActivity.class);
                intent.putExtra("tab_tag", 0);
                startActivity(intent);
                PaySuccessActivity.this.finish();
                break;
        }
    }
}
