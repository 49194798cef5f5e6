/*
 * Checkout screen for an order that has already been created. It takes the order id, number, total
 * and item count from the launching Intent, shows the count and price, and starts a payment when
 * one of the two payment rows is tapped. Both methods post the order to the same pay endpoint with
 * a different pay_type and hand the returned data to a payment SDK. The Alipay result comes back
 * on the main thread through mHandler, which sends in-app broadcasts and opens the success or
 * unpaid-order screen. Receivers registered in onCreate close this screen when a success or fail
 * broadcast arrives.
 */
package cn.calmelor.jdd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.text.TextUtils;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.GiveUpDiaolog;
import cn.calmelor.jdd.utils.TextHelper;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.values.TempData;
import cn.calmelor.jdd.wxapi.WXPay;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;

/**
 * Description:收银台
 */
public class CashierDeskActivity extends HuBaseActivity implements
        View.OnClickListener {
    private LinearLayout layout_wx_pay, layout_alibaba_pay;
    private ImageView img_back;
    private TextView tv_number, tv_price;
    private GiveUpDiaolog giveUpDiaolog;
    private IntentFilter intentFilter;
    /**
     * These four order fields are read once in initLocalData and sent unchanged with both payment
     * requests.
     */
    private int order_id;                   //订单主ID
    private String order_no;                //订单编号
    private double total_price;             //总价
    private int all_number;                 //商品总数

    /**
     * Finishes this screen on a pay-success broadcast, including the one this activity sends
     * itself from paySuccess.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CashierDeskActivity.this != null) {
                finish();
            }
        }

    };

    /**
     * Same as the success receiver but for the pay-fail action, so a payment failure also closes
     * the screen.
     */
    private BroadcastReceiver myFailBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CashierDeskActivity.this != null) {
                finish();
            }
        }

    };

    @Override
    protected void initLocalData() {
        super.initLocalData();
        Intent intent = getIntent();
        order_id = intent.getIntExtra("order_id", 0);
        order_no = intent.getStringExtra("order_no");
        total_price = intent.getDoubleExtra("total_price", 0);
        all_number = intent.getIntExtra("all_number", 0);
        // Saves the order number in the TempData singleton, where code outside this activity can
        // read it after control leaves this screen.
        TempData.getInstance().setOrder_no(order_no);
    }

    @Override
    protected void initNetData() {
        String str = "共" + String.valueOf(all_number) + "件";
        // Colors the span from index 1 to length−1, which holds only the digits: with 12 items the
        // string is 共12件, length 4, so indices 1 to 3 cover 12. Needs tv_number to have been found
        // in initViews before this runs.
        TextHelper.setTextViewColorId(this, R.color.FF4929, tv_number, str, 1, str.length() - 1);
        // Concatenating a double prints its Java form, so a total of 25 shows as 25.0元.
        tv_price.setText(total_price + "元");
    }

    @Override
    protected void initViews() {
        img_back = (ImageView) findViewById(R.id.back);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_price = (TextView) findViewById(R.id.tv_price);
        layout_wx_pay = (LinearLayout) findViewById(R.id.layout_wx_pay);
        layout_alibaba_pay = (LinearLayout) findViewById(R.id.layout_alibaba_pay);

        img_back.setOnClickListener(this);
        layout_wx_pay.setOnClickListener(this);
        layout_alibaba_pay.setOnClickListener(this);
    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_cashier_desk);
    }

    /**
     * Back goes through the same give-up dialog as the back arrow instead of closing the screen
     * directly.
     */
    @Override
    public void onBackPressed() {
        //放弃支付
        giveUp();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back://放弃支付
                giveUp();
                break;
            // 微信支付
            case R.id.layout_wx_pay:
                wxPay();
                break;
            // 支付宝支付
            case R.id.layout_alibaba_pay:
                alibabaPay();
                break;
            default:
                break;
        }

    }

    // 微信支付
    private void wxPay() {
        showLoading();
        // Same four parameters as alibabaPay; only pay_type differs, 20 here and 30 there, so the
        // server can tell the methods apart.
        RequestParams params = new RequestParams();
        params.put("order_id", order_id);//订单主ID
        params.put("order_no", order_no);//订单编号
        params.put("pay_type", 20);//支付类型
        params.put("total_price", total_price);//总价

        HttpClient.post("/api/payment/pay", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] body) {
                        // The loading view is hidden first so that it is gone whichever branch
                        // follows, including a parse exception.
                        hiddenLoadingView();
                        String jsonStr;
                        try {
                            jsonStr = new String(body, "UTF-8");
                            Log.e("微信支付jsonStr==", jsonStr);
                            // nextValue is cast to JSONObject; a reply that is an array or a bare
                            // value throws ClassCastException, which the catch below only prints,
                            // with no toast.
                            JSONObject jsonObject = (JSONObject) new JSONTokener(
                                    jsonStr).nextValue();
                            if (jsonObject != null) {
                                int code = jsonObject.getInt("code");
                                // A code of 1 means success. Above 1000 the server's own message
                                // is shown, and any other code gets the generic network failure
                                // text.
                                if (code == 1) {
                                    // data is read as a string and parsed again, so it may arrive
                                    // either as a nested object or as a JSON string holding one.
                                    String data = jsonObject.getString("data");
                                    JSONObject jsonData = new JSONObject(data);
                                    String appid = jsonData.getString("appid");
                                    String partnerid = jsonData
                                            .getString("partnerid");
                                    String prepayid = jsonData
                                            .getString("prepayid");
                                    String packageStr = jsonData
                                            .getString("package");
                                    String noncestr = jsonData
                                            .getString("noncestr");
                                    String timestamp = jsonData
                                            .getString("timestamp");
                                    String sign = jsonData.getString("sign");
                                    WXPay wxPay = new WXPay(
                                            CashierDeskActivity.this);
                                    // Each of the seven fields must be present; a missing one
                                    // throws JSONException before payReq runs, and the user sees
                                    // only the hidden loading view.
                                    wxPay.payReq(appid, partnerid, prepayid,
                                            packageStr, noncestr, timestamp,
                                            sign);

                                } else if (code > 1000) {
                                    ToastUtils.toastCustom(jsonObject.getString("message"),CashierDeskActivity.this);
                                } else {
                                    ToastUtils.toastCustom(R.string.network_connect_failure,CashierDeskActivity.this);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] body, Throwable error) {
                        // A transport or HTTP error gets the same generic failure toast that an
                        // unexpected code gets on success.
                        hiddenLoadingView();
                        ToastUtils.toastCustom(R.string.network_connect_failure,CashierDeskActivity.this);
                    }

                });

    }

    // 支付宝支付
    private void alibabaPay() {
        showLoading();
        RequestParams params = new RequestParams();
        params.put("order_id", order_id);//订单主ID
        params.put("order_no", order_no);//订单编号
        // 30 marks this as the Alipay request; the endpoint and the other parameters match wxPay.
        params.put("pay_type", 30);//支付类型
        params.put("total_price", total_price);//总价

        HttpClient.post("/api/payment/pay", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] body) {
                        hiddenLoadingView();
                        String jsonStr;
                        try {
                            jsonStr = new String(body, "UTF-8");
                            Log.e("支付宝jsonStr==", jsonStr);
                            // Parsed the same way as in wxPay, so a non-object reply also ends
                            // silently in the catch.
                            JSONObject jsonObject = (JSONObject) new JSONTokener(
                                    jsonStr).nextValue();
                            if (jsonObject != null) {
                                int code = jsonObject.getInt("code");
                                if (code == 1) {
                                    // Here data is passed as-is to PayTask.pay as the order
                                    // string, not split into fields.
                                    final String data = jsonObject
                                            .getString("data");
                                    Log.e("data--jsonStr==", data);
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            // 构造PayTask 对象
                                            PayTask alipay = new PayTask(
                                                    CashierDeskActivity.this);
                                            // 调用支付接口
                                            String result = alipay.pay(data);
                                            // PayTask.pay blocks until the user finishes, so its
                                            // result is wrapped in a Message and posted to
                                            // mHandler to be handled on the main thread.
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    // 必须异步调用
                                    Thread payThread = new Thread(payRunnable);
                                    // A new thread is started for every tap, so tapping twice
                                    // starts two payment flows.
                                    payThread.start();

                                } else if (code > 1000) {
                                    ToastUtils.toastCustom(jsonObject.getString("message"),CashierDeskActivity.this);
                                } else {
                                    ToastUtils.toastCustom(R.string.network_connect_failure,CashierDeskActivity.this);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] body, Throwable error) {
                        hiddenLoadingView();
                        ToastUtils.toastCustom(R.string.network_connect_failure,CashierDeskActivity.this);
                    }

                });
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * The Handler is created as a field when the activity is constructed, so it is bound to the
     * main thread's looper; the pay thread uses it to get its result back onto that thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result string from PayTask.pay, and PayResult pulls
                    // resultStatus out of it.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 如果付款成功，关闭当前界面
                        paySuccess();
                        // On success the order-refresh broadcast is sent after the success
                        // broadcast and before PaySuccessActivity is opened with the order number.
                        payUpdateData();
                        paySuccessToNext();
                        ToastUtils.toastCustom("支付成功",CashierDeskActivity.this);
                        finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.toastCustom("支付结果确认中",CashierDeskActivity.this);
                        } else {

                            payFail();//支付失败
                            payUpdateData();
                            // Any status other than 9000 or 8000 counts as failure: listeners are
                            // told, the order list is refreshed and the user is sent to the
                            // unpaid-order screen.
                            startActivity(new Intent(CashierDeskActivity.this, OrderUnpayActivity.class));
                            // 如果付款失败，关闭当前界面
                            ToastUtils.toastCustom("支付失败",CashierDeskActivity.this);
                            finish();
                        }
                    }
                    break;
                }
                // Shows whatever was put in msg.obj; this branch runs only if something posts
                // SDK_CHECK_FLAG to mHandler.
                case SDK_CHECK_FLAG: {
                    ToastUtils.toastCustom("检查结果为：" + msg.obj,CashierDeskActivity.this);
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 放弃支付
    private void giveUp() {
        // The dialog is made once and kept in the field; the give-up listener is attached only
        // when it is first built.
        if (giveUpDiaolog == null) {
            giveUpDiaolog = new GiveUpDiaolog(this);
            giveUpDiaolog
                    .setOnGiveUpDiaolog(new GiveUpDiaolog.OnGiveUpListener() {
                        @Override
                        public void onGiveUp() {
                            //去刷新订单的广播
                            Intent mIntent = new Intent();
                            // Asks order lists to refresh before the user is sent to the
                            // unpaid-order screen and this screen closes.
                            mIntent.setAction("cn.calmelor.jdd.update.order");
                            mIntent.setPackage(getPackageName());
                            sendBroadcast(mIntent);
                            startActivity(new Intent(CashierDeskActivity.this, OrderUnpayActivity.class));
                            finish();
                        }
                    });
        } else {
            giveUpDiaolog.show();
        }
    }

    //支付成功的广播
    final void paySuccess() {

        // setPackage keeps the broadcast inside this app, and this activity's own success receiver
        // gets it too.
        Intent mIntent = new Intent();
        mIntent.setAction("cn.calmelor.jdd.pay.success");
        mIntent.setPackage(getPackageName());
        sendBroadcast(mIntent);
    }

    //支付失败的广播
    final void payFail() {

        Intent mIntent = new Intent();
        mIntent.setAction("cn.calmelor.jdd.pay.fail");
        mIntent.setPackage(getPackageName());
        sendBroadcast(mIntent);
    }

    //支付成功跳转
    final void paySuccessToNext() {

        // order_no is the only extra, so the next screen can look up the paid order by its number.
        Intent intent = new Intent(CashierDeskActivity.this, PaySuccessActivity.class);
        intent.putExtra("order_no", order_no);
        startActivity(intent);
    }

    //去刷新订单的广播
    final void payUpdateData() {

        // Used after both the success and the failure outcomes, so order lists refresh whatever
        // the result.
        Intent mIntent = new Intent();
        mIntent.setAction("cn.calmelor.jdd.update.order");
        mIntent.setPackage(getPackageName());
        sendBroadcast(mIntent);
    }

    /**
     * Registers the two receivers here so they live as long as the activity; each needs its own
     * filter because they react to different actions.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //监听支付成功的广播
        intentFilter = new IntentFilter();
        intentFilter.addAction("cn.calmelor.jdd.pay.success");
        registerReceiver(myBroadcastReceiver, intentFilter);
        //监听支付失败的广播
        intentFilter = new IntentFilter();
        intentFilter.addAction("cn.calmelor.jdd.pay.fail");
        registerReceiver(myFailBroadcastReceiver, intentFilter);
    }

    /**
     * Unregisters both receivers registered in onCreate; the two methods must stay paired, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
        unregisterReceiver(myFailBroadcastReceiver);
    }

}
