/*
 * Shows the current user's orders that are waiting to be received and handles what can be done
 * with each one. initNetData posts the access token to /order/no_receipt_list, keeps only orders
 * in states 10, 20 or 60, and hands them to OrderUnreceiveAdapter together with mHandler;
 * handleMsg then dispatches on the MSG_* codes to open the detail, chat, share or logistics
 * screens. For sharing, handleMsg stores the chosen order in the order field and opens
 * ShareDialog, and onShare fetches a share URL and sends a WeChat request. When the share-success
 * action reaches update, notifyServer reports it to /order/share_success and reloads the list. The
 * observers added in registerReceiver are removed in onDestroy.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.OrderUnreceiveAdapter;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.ShareDialog;
import cn.calmelor.jdd.dialog.ShareDialog.ShareInterface;
import cn.calmelor.jdd.entity.NewOrder;
import cn.calmelor.jdd.entity.Order;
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
 * @ 类描述 待收货
 */
public class OrderUnreceiveActivity extends HuBaseActivity implements ShareInterface, Observer {

    /**
     * The list shows the adapter's orders, the empty view shows when there are none, and the
     * loading overlay is visible while a request is in flight.
     */
    ListView mContentView;
    View mEmptyView;
    View mLoadingView;

    static final String TAG = LogUtils.makeLogTag(OrderUnreceiveActivity.class);
    /**
     * Values of Message.what that handleMsg dispatches on; mHandler is passed to the adapter so
     * that it can reach these cases.
     */
    public static final int MSG_IM = 100;//在线客服
    public static final int MSG_SHARE = 101;//订单分享
    public static final int MSG_EXPRESS = 102;//查看物流
    public static final int MSG_DETAIL = 103;//订单详情

    /**
     * 用户分享的订单
     */
    private NewOrder order;

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_order_unreceive);
    }

    @Override
    protected void registerReceiver() {
        // Both action strings must match the ones removed in onDestroy. Only the share-success
        // action gets special handling in update; any other Intent falls through to its default
        // branch.
        ReceiverObservable.getInstance().add(this, "cn.calmelor.jdd.wx.share.success.received");
        ReceiverObservable.getInstance().add(this, "cn.calmelor.jdd.update.order");
    }

    @Override
    protected void unregisterReceiver() {
        // 没有注册网络广播；观察者在 onDestroy 中移除
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same action strings as in registerReceiver, so this activity is taken off the shared
        // observable once it is destroyed.
        ReceiverObservable.getInstance().remove(this, "cn.calmelor.jdd.wx.share.success.received");
        ReceiverObservable.getInstance().remove(this, "cn.calmelor.jdd.update.order");
    }

    @Override
    protected void initViews() {
        mContentView = (ListView) findViewById(R.id.act_order_unreceive_lv_content);
        mEmptyView = findViewById(R.id.act_order_unreceive_rl_empty);
        // Hidden until a response decides whether there are orders to show.
        mEmptyView.setVisibility(View.GONE);
        TitleView titleView = (TitleView) findViewById(R.id.act_order_unreceive_tv_title);
        titleView.setTitle("待收货");
        titleView.setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean isBack, View v) {
                if (isBack) {
                    finish();
                }
            }
        });
        ((TextView) findViewById(R.id.empty_order_tv)).setText("目前没有待收货订单");
        mLoadingView = findView(R.id.act_order_unreceive_fl_loading);
    }

    @Override
    protected void initNetData() {
        // Every path in the callback hides this overlay again: onFailure does, onSuccess does at
        // its start, and the catch does through tipFailure.
        mLoadingView.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", AppUtils.getAccessToken());
        OkHttpUtils.getInstance().post(this, map, "/order/no_receipt_list", new OkHttpCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.eS(TAG, "待收货返回：" + e.toString());
                tipFailure();
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response response, String result) {
                LogUtils.eS(TAG, "待收货返回：" + result);
                mLoadingView.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // When isSuccess is false, only the base loading view is hidden, and the list
                    // and empty view keep whatever they showed before.
                    if (AppUtils.isSuccess(jsonObject, OrderUnreceiveActivity.this)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Copied onto every order that is kept, next to that order's own
                        // create_time.
                        long serverTime = data.getLong("server_time");
                        List<NewOrder> orders = new ArrayList<>();
                        // Without an order_list key the list is cleared and only the empty view is
                        // shown.
                        if (!data.has("order_list")) {
                            mContentView.setAdapter(null);
                            hiddenLoadingView();
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            JSONArray array = data.getJSONArray("order_list");
                            JSONObject item;
                            for (int i = 0, n = array.length(); i < n; i++) {
                                item = array.getJSONObject(i);
                                int orderState = item.getInt("order_state");
                                // Entries in any other state are skipped. For example, a list with
                                // states 20 and 40 produces one order.
                                if (orderState == 10 || orderState == 20 || orderState == 60) {
                                    NewOrder order = new NewOrder();
                                    order.setOrderNo(item.getString("order_no"));
                                    order.setOrderState(orderState);
                                    order.setOrderId(item.getString("order_id"));
                                    order.setMerchantName(item.getString("merchant_name"));
                                    order.setCreateTime(item.getLong("create_time"));
                                    order.setServerTime(serverTime);
                                    //订单物流
                                    if (item.has("order_logistics")) {
                                        order.setLogistics(item.getString("order_logistics"));
                                    } else {
                                        order.setLogistics(item.getString("scanner_address"));
                                    }
                                    order.setIsShare(item.getInt("is_shared"));
                                    order.setOrderPrice(item.getDouble("order_price"));
                                    //订单商品
                                    JSONArray products = item.getJSONArray("products");
                                    JSONObject tempItem;
                                    // Created before the loop, so an empty products array still
                                    // leaves a non-null, empty item list.
                                    order.setItem(new ArrayList<OrderItem>());
                                    for (int k = 0; k < products.length(); k++) {
                                        tempItem = products.getJSONObject(k);
                                        OrderItem orderItem = new OrderItem();
                                        orderItem.setProduct_id(tempItem.getLong("id"));
                                        orderItem.setThumbnail(tempItem.getString("url"));
                                        order.getItem().add(orderItem);
                                    }
                                    orders.add(order);
                                }
                            }
                            // Reached when order_list exists but every entry was filtered out, for
                            // example when all are in state 40. The empty view is shown just as it
                            // is when the key is missing.
                            if (orders.size() <= 0) {
                                mContentView.setAdapter(null);
                                mEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyView.setVisibility(View.GONE);
                                mContentView.setAdapter(new OrderUnreceiveAdapter(OrderUnreceiveActivity.this, orders, mHandler));
                            }
                            hiddenLoadingView();
                        }
                    } else {
                        hiddenLoadingView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tipFailure();
                }
            }

            // This shadows the activity's tipFailure, so load errors show get_data_failure rather
            // than the share-failure text.
            private void tipFailure() {
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.get_data_failure, OrderUnreceiveActivity.this);
            }
        });
    }

    @Override
    public void update(Observable observable, Object arg) {
        // A Message argument always triggers a reload. Any other argument is cast to Intent, and
        // only the share-success action acts, by reporting the share.
        if (arg instanceof Message) {
            initNetData();
        } else {
            Intent intent = (Intent) arg;
            switch (intent.getAction()) {
                case "cn.calmelor.jdd.wx.share.success.received"://微信分享回调
                    notifyServer();
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        // msg.obj is the order number String for MSG_DETAIL and a NewOrder for the other three
        // codes.
        switch (msg.what) {
            case MSG_DETAIL:
                //订单详情
                Intent intent = new Intent(context, WaitingPayAndReciveActivity.class);
                intent.putExtra("order_no", (String) msg.obj);
                intent.putExtra("from_type", "wait_consignee");
                startActivity(intent);
                break;
            case MSG_IM:
                //在线客服
                Intent imItent = new Intent(OrderUnreceiveActivity.this, ChatActivity.class);
                NewOrder mOrderItem = (NewOrder) msg.obj;
                Order chatOrder = new Order();
                chatOrder.setOrder_no(mOrderItem.getOrderNo());
                chatOrder.setTotal_price(mOrderItem.getOrderPrice());
                // The status is fixed at 20 whatever the order's real state, and the create time
                // is passed to the chat screen as a string.
                chatOrder.setStatus(20);
                chatOrder.setCreate_time(String.valueOf(mOrderItem.getCreateTime()));
                // The cast needs getItem to return an ArrayList; initNetData sets one on each
                // order it builds.
                chatOrder.setItems((ArrayList<OrderItem>) mOrderItem.getItem());
                imItent.putExtra("order", chatOrder);
                imItent.putExtra("entrance_key", "order_list");
                startActivity(imItent);
                break;
            case MSG_SHARE:
                //订单分享
                order = (NewOrder) msg.obj;
                new ShareDialog(OrderUnreceiveActivity.this, OrderUnreceiveActivity.this);
                break;
            case MSG_EXPRESS:
                NewOrder item = (NewOrder) msg.obj;
                Intent expressIntent = new Intent(OrderUnreceiveActivity.this, LogisticsInfoActivity.class);
                expressIntent.putExtra("order_no", item.getOrderNo());
                startActivity(expressIntent);
                break;
        }
    }

    @Override
    public void onShare(int to) {
        // Without a selected order the call does nothing, and no loading view is shown.
        if (order != null) {
            showLoading();
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", AppUtils.getAccessToken());
            map.put("order_no", order.getOrderNo());
            // Target 1 sends type "1", target 2 sends "2", and any other value sends "-1"; to == 1
            // is also the flag later passed to sendReq.
            switch (to) {
                case 1:
                    map.put("type", "1");
                    break;
                case 2:
                    map.put("type", "2");
                    break;
                default:
                    map.put("type", "-1");
                    break;
            }
            OkHttpUtils.getInstance().post(this, map, "/order/share_order", new OkHttpCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();
                    tipFailure();
                }

                @Override
                public void onSuccess(Response response, String result) {
                    LogUtils.eS(TAG, "订单分享返回:" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (AppUtils.isSuccess(jsonObject, OrderUnreceiveActivity.this)) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String mShareUrl = data.getString("share_url");
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.wechat_launcher);
                            WXShare wxShare = new WXShare(OrderUnreceiveActivity.this);
                            String title = "最低69块9起包邮送近视眼镜片！还能轻松拿海量手机流量";
                            String desc = "你与完美只差一副合适的眼镜，优惠等人，机遇不等人！下载镜多多APP，你配眼镜我贴流量";
                            // Title and description from the server, when present, replace the
                            // built-in defaults.
                            if (data.has("title")) {
                                title = data.getString("title");
                            }
                            if (data.has("desc")) {
                                desc = data.getString("desc");
                            }
                            // The return means the tipFailure call below runs only when isSuccess
                            // is false or parsing throws.
                            wxShare.sendReq(OrderUnreceiveActivity.this, title, desc, mShareUrl, thumb, to == 1);
                            hiddenLoadingView();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tipFailure();
                }

                private void tipFailure() {
                    hiddenLoadingView();
                    ToastUtils.toastCustom("分享失败", OrderUnreceiveActivity.this);
                }
            });
        }
    }

    /**
     * 通知服务器已分享
     */
    private void notifyServer() {
        // With no stored order there is nothing to report, so the list is just reloaded.
        if (order == null) {
            initNetData();
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", AppUtils.getAccessToken());
            map.put("order_no", order.getOrderNo());
            OkHttpUtils.getInstance().post(this, map, "/order/share_success", new OkHttpCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    //分享失败
                    tipFailure();
                }

                @Override
                public void onSuccess(Response response, String result) {
                    LogUtils.eS(TAG, "提交订单分享成功返回:" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // This checks the code field directly rather than through
                        // AppUtils.isSuccess, and any value other than 1 shows the share-failure
                        // toast. The order field is not cleared, so a later share-success
                        // broadcast reports the same order again unless another one is chosen.
                        if (jsonObject.getInt("code") == 1) {
                            initNetData();
                        } else {
                            //分享失败
                            tipFailure();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        //分享失败
                        tipFailure();
                    }
                }
            });
        }
    }

    /**
     * Used by notifyServer's callback. It hides both the base loading view and mLoadingView,
     * because notifyServer showed mLoadingView directly.
     */
    final void tipFailure() {
        hiddenLoadingView();
        ToastUtils.toastCustom("分享失败", OrderUnreceiveActivity.this);
        mLoadingView.setVisibility(View.GONE);
    }
}
