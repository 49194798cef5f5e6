/*
 * Shows the current user's unpaid orders in a list, loading them from the server and reloading
 * when payment or share-success notifications arrive. initNetData posts the access token, keeps
 * only orders whose state is 0, and hands them to OrderUnpayAdapter together with mHandler.
 * handleMsg then reacts to message codes whose obj is a NewOrder by opening the cashier, opening
 * the order detail screen, or showing a ShareDialog. Sharing runs in a fixed order: MSG_SHARE
 * stores the order field, the dialog calls onShare, which fetches a share URL and sends a WeChat
 * request, and a later share-success notification makes notifyServer report that same order before
 * refreshing. The three action strings registered in registerReceiver are removed again in
 * onDestroy.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.OrderUnpayAdapter;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.ShareDialog;
import cn.calmelor.jdd.entity.NewOrder;
import cn.calmelor.jdd.entity.OrderItem;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.ReceiverObservable;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.wxapi.WXShare;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待付款
 */
public class OrderUnpayActivity extends HuBaseActivity implements ShareDialog.ShareInterface, Observer {
    static final String TAG = LogUtils.makeLogTag(OrderUnpayActivity.class);
    /**
     * Message codes handled in handleMsg; each one expects msg.obj to be a NewOrder.
     */
    public static final int MSG_PAY = 0x64;
    public static final int MSG_SHARE = 0x65;
    public static final int MSG_ICON = 0x66;
    ListView mContentView;
    View mEmptyView;
    View mLoadingView;
    /**
     * Order picked for sharing; set on MSG_SHARE and read later by onShare and notifyServer, so it
     * keeps the last order picked until another one replaces it.
     */
    private NewOrder order;

    @Override
    protected void registerReceiver() {
        // Each action registered here is removed under the same string in onDestroy, so renaming
        // one means changing both places.
        ReceiverObservable.getInstance().add(this, "cn.calmelor.jdd.pay.success");
        ReceiverObservable.getInstance().add(this, "cn.calmelor.jdd.wx.share.success.received");
        ReceiverObservable.getInstance().add(this, "cn.calmelor.jdd.update.order");
    }

    @Override
    protected void unregisterReceiver() {
        // 没有注册网络广播；观察者在 onDestroy 中移除
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_PAY://支付
                Intent intent = new Intent(this, CashierDeskActivity.class);
                NewOrder order = (NewOrder) msg.obj;
                // The cashier gets the order id as an int, so getOrderId must hold a decimal
                // integer, or Integer.parseInt throws NumberFormatException. all_number is the
                // size of the order's item list.
                intent.putExtra("order_id", Integer.parseInt(order.getOrderId()));
                intent.putExtra("order_no", order.getOrderNo());
                intent.putExtra("total_price", order.getOrderPrice());
                intent.putExtra("all_number", order.getItem().size());
                startActivity(intent);
                break;
            case MSG_SHARE://分享
                this.order = (NewOrder) msg.obj;
                // The dialog is given this activity as its ShareInterface, so the chosen platform
                // comes back through onShare, which reads the order stored on the line above.
                new ShareDialog(this, this);
                break;
            case MSG_ICON:
                // The detail screen receives the order number and a from_type of "waiting_pay".
                Intent it = new Intent(OrderUnpayActivity.this, WaitingPayAndReciveActivity.class);
                NewOrder order1 = (NewOrder) msg.obj;
                it.putExtra("order_no", order1.getOrderNo());
                it.putExtra("from_type", "waiting_pay");
                startActivity(it);
                break;
        }
    }

    @Override
    protected void initNetData() {
        // The loading view is shown before the request, and every outcome path hides it again,
        // either directly or through hiddenLoadingView and tipFailure.
        mLoadingView.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", AppUtils.getAccessToken());
        OkHttpUtils.getInstance().post(this, params, "/order/unpay_list", new OkHttpCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // This failure callback uses the tipFailure declared inside this callback, which
                // shows the generic load-failure toast rather than the outer share-failure one.
                LogUtils.eS(TAG, "待付款返回：" + e.toString());
                tipFailure();
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response response, String str) {
                LogUtils.eS(TAG, "待付款返回：" + str);
                mLoadingView.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(str);
                    if (AppUtils.isSuccess(obj, OrderUnpayActivity.this)) {
                        JSONObject dataObj = obj.getJSONObject("data");
                        // The single server_time value is copied into every kept order as its
                        // server time.
                        long sortTime = dataObj.getLong("server_time");
                        List<NewOrder> orderList = new ArrayList<NewOrder>();
                        // With no order_list, the empty view is shown and the ListView gets an
                        // empty adapter, so no old rows stay visible behind it.
                        if (!dataObj.has("order_list")) {
                            mContentView.setAdapter(new OrderUnpayAdapter(OrderUnpayActivity.this, orderList, mHandler));
                            hiddenLoadingView();
                            mEmptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        JSONArray jarr = dataObj.getJSONArray("order_list");
                        if (!dataObj.has("order_list")) {
                            hiddenLoadingView();
                            mEmptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject childObj = jarr.getJSONObject(i);
                            // Only orders with order_state 0 are listed; for example, a response
                            // with three orders in states 0, 1 and 0 yields two rows.
                            if (childObj.getInt("order_state") == 0) {
                                NewOrder order = new NewOrder();
                                order.setOrderNo(childObj.getString("order_no"));
                                order.setOrderId(childObj.getString("order_id"));
                                order.setMerchantName(childObj.getString("merchant_name"));
                                order.setCreateTime(childObj.getLong("create_time"));
                                order.setServerTime(sortTime);
                                order.setIsShare(childObj.getInt("is_shared"));
                                order.setOrderPrice(childObj.getDouble("order_price"));
                                // Each product contributes only its id and thumbnail url. A
                                // missing key in any order or product makes a getX call throw
                                // JSONException, and the outer catch then shows the load-failure
                                // toast and discards the whole list.
                                JSONArray jarr1 = childObj.getJSONArray("products");
                                List<OrderItem> items = new ArrayList<OrderItem>();
                                for (int j = 0; j < jarr1.length(); j++) {
                                    JSONObject childObj1 = jarr1.getJSONObject(j);
                                    OrderItem item = new OrderItem();
                                    item.setProduct_id(childObj1.getLong("id"));
                                    item.setThumbnail(childObj1.getString("url"));
                                    items.add(item);
                                }
                                order.setItem(items);
                                orderList.add(order);
                            }
                        }
                        // When order_list exists but no entry has state 0, the empty view is shown
                        // while an empty adapter still replaces the old rows.
                        if (orderList.size() <= 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                        }
                        mContentView.setAdapter(new OrderUnpayAdapter(OrderUnpayActivity.this, orderList, mHandler));
                        hiddenLoadingView();
                    } else {
                        // When AppUtils.isSuccess rejects the response, only the loading view is
                        // hidden, and the previous adapter, if any, stays in place.
                        hiddenLoadingView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tipFailure();
                }
            }

            private void tipFailure() {
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.common_get_data_fail, OrderUnpayActivity.this);
            }
        });
    }

    @Override
    protected void initViews() {
        mContentView = (ListView) findViewById(R.id.rlistview);
        mEmptyView = findViewById(R.id.rlistview_empty);
        // The empty view starts hidden and is shown only once a response reports no unpaid orders.
        mEmptyView.setVisibility(View.GONE);
        ((TitleView) findViewById(R.id.title)).setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean is_left_icon, View v) {
                // Only the left title icon is handled; it closes the screen.
                if (is_left_icon) {
                    finish();
                }
            }
        });
        mLoadingView = findViewById(R.id.lr_loading);
    }

    @Override
    protected void loadUI() {
        // The findViewById lookups in initViews need this layout to be set first.
        setContentView(R.layout.activity_order_unpay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReceiverObservable.getInstance().remove(this, "cn.calmelor.jdd.pay.success");
        ReceiverObservable.getInstance().remove(this, "cn.calmelor.jdd.wx.share.success.received");
        ReceiverObservable.getInstance().remove(this, "cn.calmelor.jdd.update.order");
    }

    @Override
    public void onShare(final int type) {
        // Without a stored order nothing happens: no loading view is shown and no request is sent.
        if (order != null) {
            showLoading();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("access_token", AppUtils.getAccessToken());
            params.put("order_no", order.getOrderNo());
            // Platform codes other than 1 and 2 are sent as -1; for example, type 2 sends "2" and
            // type 5 sends "-1".
            int t1 = -1;
            switch (type) {
                case 1:
                    t1 = 1;
                    break;
                case 2:
                    t1 = 2;
                    break;
            }
            params.put("type", t1 + "");
            OkHttpUtils.getInstance().post(this, params, "/order/share_order", new OkHttpCallback() {

                @Override
                public void onSuccess(Response response, String str) {
                    LogUtils.eS(TAG, "订单分享返回:" + str);
                    try {
                        JSONObject obj = new JSONObject(str);
                        if (AppUtils.isSuccess(obj, OrderUnpayActivity.this)) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            String url = dataObj.getString("share_url");
                            Bitmap iconBt = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            // These default texts are used unless the response carries its own
                            // title or desc.
                            String title = "最低69块9起包邮送近视镜片！还能轻松拿海量手机流量";
                            String desc = "你与完美只差一副合适的眼镜，优惠等人，机遇不等人！下载镜多多APP，你配眼镜我贴流量";
                            if (dataObj.has("title")) {
                                title = dataObj.getString("title");
                            }
                            if (dataObj.has("desc")) {
                                desc = dataObj.getString("desc");
                            }
                            // Only type 1 sets the timeline flag passed to sendReq; every other
                            // type sends false.
                            boolean isTimelineCb = (type == 1) ? true : false;
                            WXShare share = new WXShare(OrderUnpayActivity.this);
                            share.sendReq(OrderUnpayActivity.this, title, desc, url, iconBt, isTimelineCb);
                            hiddenLoadingView();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached when isSuccess rejects the response or parsing throws; both cases
                    // end in the outer tipFailure and its share-failure toast.
                    tipFailure();
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();
                    tipFailure();
                }
            });
        }
    }

    /**
     * The failure path shared by sharing and share reporting: it hides loading through both
     * hiddenLoadingView and mLoadingView, and it shows a share-failure toast.
     */
    final void tipFailure() {
        hiddenLoadingView();
        ToastUtils.toastCustom("分享失败", OrderUnpayActivity.this);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void update(Observable observable, Object data) {
        // A Message payload always triggers a reload. Anything else is cast to Intent and switched
        // on its action; actions not listed below, including the update-order one registered
        // above, do nothing.
        if (data instanceof Message) {
            initNetData();
        } else {
            Intent intent = (Intent) data;
            String action = intent.getAction();
            switch (action) {
                case "cn.calmelor.jdd.pay.success":
                    initNetData();
                    // After a payment the list reloads, and a system broadcast asks the order page
                    // to refresh as well.
                    sendBroadcast(new Intent("cn.calmelor.jdd.update.order"));// 通知订单页更新
                    break;
                case "cn.calmelor.jdd.wx.share.success.received":
                    notifyServer();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 通知服务器分享成功
     */
    private void notifyServer() {
        // If no order was picked for sharing, there is nothing to report, so the list is only
        // reloaded.
        if (order == null) {
            initNetData();  //如果为空，则刷新界面
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", AppUtils.getAccessToken());
        params.put("order_no", order.getOrderNo()); //带上拿到的order_no
        OkHttpUtils.getInstance().post(this, params, "/order/share_success", new OkHttpCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                tipFailure();
            }

            @Override
            public void onSuccess(Response response, String str) {
                LogUtils.eS(TAG, "提交订单分享成功返回:" + str);
                try {
                    JSONObject jobj = new JSONObject(str);
                    // Here success means a top-level code of exactly 1, checked directly instead
                    // of through AppUtils.isSuccess; any other code or an unparseable body shows
                    // the share-failure toast.
                    if (jobj.getInt("code") == 1) {
                        initNetData();  //成功拿到结果后，刷新界面
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tipFailure();
            }
        });
    }
}
