/*
 * Shows orders fetched from "/order/list" in a pull-to-refresh list. Each good response is written
 * to a cache file, so a failed first load can fall back to the last good one. The nested adapter
 * binds each row from the order's status code, which sets the status text, its colour and the
 * action button. Taps on a row come back to onClick, which opens payment, logistics, chat or
 * comment screens. A push message taken from the launching intent is used after a successful load
 * to scroll to its order. Between onResume and onStop the activity listens for chat events and
 * plays an alert for new messages.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.dialog.PayDialog;
import cn.calmelor.jdd.entity.Order;
import cn.calmelor.jdd.entity.OrderItem;
import cn.calmelor.jdd.entity.PushMessage;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.huanxin.DemoHXSDKHelper;
import cn.calmelor.jdd.huanxin.HXSDKHelper;
import cn.calmelor.jdd.response.OrderResponse;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.DateUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.TextHelper;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.wxapi.WXPay;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.FileUtils;
import totem.util.JSONParser;
import totem.widget.PullToRefreshListView;
import totem.widget.SimpleBaseAdapter;

public class OrderListActivity extends BaseActivity implements View.OnClickListener,EMEventListener {
    static final String TAG = LogUtils.makeLogTag(OrderListActivity.class);
    /**
     * Intent extra key holding the Parcelable PushMessage that loadPushMessage reads into the
     * message field.
     */
    public static final String  PUSH_MESSAGE_TAG = "message";
    /**
     * Extra keys under which seeLogistics passes the order's com and nu values to
     * LogisticsInfoActivity.
     */
    public static final String  TAG_COM = "com";
    public static final String  TAG_NU = "nu";
    PullToRefreshListView orderListView;
    /**
     * Replaced as a whole on each load and filtered by removeEmpty, so each order has at least one
     * item. reuseItemView reads rows from this field by position, so it must hold the list the
     * adapter was built from.
     */
    ArrayList<Order> orders;
    SimpleOrderListAdapter adapter;
    /**
     * Set from the launching intent and used once a load succeeds. getOrderById sets it to null
     * when no loaded order matches, so later loads skip the scroll.
     */
    PushMessage message;
    /**
     * Built lazily by getOrderCacheFile and rebuilt when the file is not on disk.
     */
    private File cacheFile;
    private PayDialog dialog_pay;

    /**
     * The push message is read right after the request starts. The response handler runs later on
     * the main thread, so message is already set when onSuccess checks it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initViews();
        loadOrderListData(false);
        loadPushMessage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The current list, if one loaded, is emptied before the reload replaces it.
        if (orders != null) {
            orders.clear();
            adapter.notifyDataSetChanged();
        }
        loadOrderListData(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).pushActivity(this);
        // Covers new messages, offline messages and conversation list changes. The same listener
        // is removed in onStop, so no events arrive once the screen is stopped.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });
    }

    @Override
    protected void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).popActivity(this);
        super.onStop();
    }


    @Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {
        // Each matching event ends in a vibration and tone for the message taken from it. The list
        // is not reloaded.
        EMMessage message = MainActivity.lastMessage(emNotifierEvent);

        //提示新消息
        HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
    }


    /**
     * Static nested adapter that holds the activity. It uses it to read orders, format prices, get
     * resources and act as the click listener for row views.
     */
    static class SimpleOrderListAdapter extends SimpleBaseAdapter<Order> {
        final OrderListActivity activity;
        public SimpleOrderListAdapter(OrderListActivity activity,Context context, List<Order> infos) {
            super(context, infos, R.layout.row_order_list);
            this.activity=activity;
        }

        /**
         * Sets the image height to half the screen width minus 10 dp. On a 1080-pixel-wide screen
         * where 10 dp is 30 pixels, that gives 540 - 30 = 510 pixels.
         */
        private void setHeight(ImageView view) {
            ViewGroup.LayoutParams dp = view.getLayoutParams();
            int screen = CommonUtils.getScreentWidth(activity)/2 - CommonUtils.dp2px(activity, 10);
            dp.height = screen;//设置高度
            view.setLayoutParams(dp);
        }



        /**
         * Rows are recycled, so every view whose state depends on status is set again here. Only
         * the order's first item is shown; removeEmpty makes sure one exists.
         */
        @Override
        public void reuseItemView(int position, View convertView, ViewHolder holder) {
            Order info = activity.orders.get(position);
            OrderItem item=info.getItems().get(0);
            RelativeLayout orderInfo=(RelativeLayout) holder.getView(R.id.lay_orderInfo);
            // The tag carries the order, so onClick can find out which row was tapped.
            orderInfo.setTag(info);
            orderInfo.setOnClickListener(activity);
            // 新消息提示图标
            ImageView newOrderServer = (ImageView) holder.getView(R.id.newOrderMessage);
            //图片
            ImageView pic=(ImageView)holder.getView(R.id.img_pic);
            // 调整图片高度
            ImageUtils.displayImage(item.getThumbnail(), pic);
            setHeight(pic);

            TextView title=(TextView)holder.getView(R.id.tv_title);
            title.setText(item.getProduct_name());
            TextView time=(TextView)holder.getView(R.id.tv_time);
            // create_time must be a numeric string, or parseLong throws while the row is bound.
            String tv_time = "购买时间" + (DateUtils.getTimeInterval(Long.parseLong(info.getCreate_time())))+"天前";
            // Colours characters from index 4 up to length minus 2. These are the characters
            // between the four-character prefix and the two-character suffix. For "购买时间3天前"
            // (length 7) only index 4, the "3", is coloured.
            TextHelper.setTextViewColor(Color.rgb(253, 98, 98), time, tv_time, 4, tv_time.length()-2);

            TextView copy=(TextView)holder.getView(R.id.tv_copy);
            copy.setText(info.getOrder_no());

            TextView price=(TextView)holder.getView(R.id.tv_price);
            // formatPrice always gives two decimals, so a total of 12.5 shows as "¥ 12.50".
            price.setText(String.format("¥ %s",activity.formatPrice(info.getTotal_price())));
            TextView status=(TextView)holder.getView(R.id.tv_status);

            //私信
            TextView btnTalkTo=(TextView) holder.getView(R.id.btn_talk_to);
            btnTalkTo.setOnClickListener(activity);
            btnTalkTo.setTag(info);

            //按订单状态处理的操作按钮
            TextView btnMethod=(TextView)holder.getView(R.id.btn_method);
            btnMethod.setOnClickListener(activity);
            btnMethod.setTag(info);
            // Reset to visible on each bind, because case 30 hides the button for commented items.
            // A recycled row would otherwise keep it hidden.
            btnMethod.setVisibility(View.VISIBLE);// 默认显示
            // Status codes: 0 unpaid, 10 awaiting shipment, 20 awaiting receipt, 30 done, 40 timed
            // out, 50 void. Any other code leaves the row's views as the last bind set them.
            switch (info.getStatus()){
                case 0:
                    status.setText("待支付");
                    status.setTextColor(activity.getResources().getColor(R.color.orange_light));
                    btnMethod.setText("去支付");
                    btnMethod.setEnabled(true);
                    // A disabled view does not deliver clicks, so the row's info area only opens
                    // logistics where it is enabled (statuses 20 and 30).
                    orderInfo.setEnabled(false);// 根信息栏不可点击
                    newOrderServer.setVisibility(View.GONE);
                    break;
                case 10:
                    status.setTextColor(activity.getResources().getColor(R.color.green));
                    status.setText("待发货");
                    btnMethod.setText("待发货");
                    btnMethod.setEnabled(false);
                    orderInfo.setEnabled(false);
                    newOrderServer.setVisibility(View.GONE);


                    break;


                case 20:
                    status.setTextColor(activity.getResources().getColor(R.color.green));
                    status.setText("待收货");
                    btnMethod.setText("查看物流");
                    btnMethod.setEnabled(true);
                    // Both the button and the row's info area open logistics for this status.
                    orderInfo.setEnabled(true);
                    newOrderServer.setVisibility(View.VISIBLE);

                    break;
                case 30:
                    // Only the first item's comment_status decides whether the comment button is
                    // shown.
                    if (item.getComment_status() == 1) {// 已经评论
                        status.setTextColor(activity.getResources().getColor(R.color.green));
                        status.setText("已完成");
                        btnMethod.setVisibility(View.GONE);// 隐藏'评论'控件
                        orderInfo.setEnabled(true);
                        newOrderServer.setVisibility(View.VISIBLE);
                    } else {
                        status.setTextColor(activity.getResources().getColor(R.color.green));
                        status.setText("已完成");
                        btnMethod.setText("点评");
                        btnMethod.setEnabled(true);
                        orderInfo.setEnabled(true);
                        newOrderServer.setVisibility(View.VISIBLE);
                    }
                    break;

                case 40:
                    status.setTextColor(activity.getResources().getColor(R.color.green));
                    status.setText("订单超时");
                    btnMethod.setText("订单超时");
                    btnMethod.setEnabled(false);
                    orderInfo.setEnabled(false);
                    break;

                case 50:
                    status.setTextColor(activity.getResources().getColor(R.color.green));
                    status.setText("订单已作废");
                    btnMethod.setText("已作废");
                    btnMethod.setEnabled(false);
                    orderInfo.setEnabled(false);
                    newOrderServer.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }



        }

    }

    /**
     * Pattern "0.00" always gives two decimals and at least one integer digit: 3.456 becomes
     * "3.46" and 5 becomes "5.00".
     */
    final String formatPrice(double price){
        return new DecimalFormat("0.00").format(price);
    }

    /**
     * Linear scan for the first order whose id equals the push message's id. Callers check that
     * message is non-null first. With no match it clears message and returns 0, so the list stays
     * at the top.
     */
    final int getOrderById(){
        int index=0;
        boolean has=false;
        for(int i=0,size=orders.size();i<size;i++){
            Order info=orders.get(i);
            if(info.getOrder_id()==message.getOrder_id()){
                has=true;
                index=i;
                break;
            }
        }
        if(has){
            return index;
        }else{
            message=null;
            return 0;
        }
    }

    /**
     * The file lives in the app's cache data directory and is named by access token when a User is
     * stored, or "order.cache" otherwise. Once built, the same File is returned for as long as it
     * exists on disk.
     */
    final File getOrderCacheFile(){
        if(cacheFile==null ||!cacheFile.exists()){
            File dir= AppUtils.getCacheDataFile(this);
            String fileName;
            if(MyApp.getInstance().getUser(User.class)!=null){
                fileName="order_"+AppUtils.getAccessToken()+".cache";
            }else{
                fileName="order.cache";
            }
            cacheFile=new File(dir,fileName);
        }
        return cacheFile;
    }

    private void initViews() {
     TitleView titleView=(TitleView)findViewById(R.id.title_view) ;
        titleView.setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean isLeftBtn, View btn) {
                // Only the left title button is handled; it closes the screen.
                if(isLeftBtn){
                    finish();
                }
            }
        });
        orderListView = (PullToRefreshListView)findView(R.id.lv_order_list);
        orderListView.setEmptyView(findView(R.id.tv_message));

        orderListView.setCanRefresh(true);
        orderListView.setPullToRefreshListener(new PullToRefreshListView.PullToRefreshListener() {

            @Override
            public void onRefresh() {

                // Passing true makes a failed refresh keep the current list and show a toast, not
                // load the cache.
                loadOrderListData(true);


            }

            @Override
            public void onLoadMore() {
            }


        });

    }

    /**
     * 订单加载
     */
    final void loadOrderListData(final boolean isRefresh){
        // Loads orders, caches good responses and sets a new adapter. isRefresh decides what a
        // network failure does: a toast only, or a fallback to the cache. Both callbacks hide the
        // loading view and stop the refresh indicator.
        showLoading();
        HttpClient.post("/order/list", new RequestParams(), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // The response is logged in three pieces that cover the whole string. For a length
                // of 10 the pieces are 0-3, 3-6 and 6-10.
                LogUtils.eS(TAG, "订单列表返回1:" + responseString.substring(0, responseString.length() / 3));
                LogUtils.eS(TAG, "订单列表返回2:" + responseString.substring(responseString.length() / 3, responseString.length() * 2 / 3));
                LogUtils.eS(TAG, "订单列表返回3:" + responseString.substring(responseString.length() * 2 / 3));
                orderListView.refreshComplete(null);
                hiddenLoadingView();
                OrderResponse response = JSONParser.fromJson(responseString, OrderResponse.class);
                if (response != null && response.isSuccess()) {
                    // Only a parsed, successful response is written, so the cache holds the last
                    // response that passed isSuccess.
                    FileUtils.writeFile(getOrderCacheFile().getAbsolutePath(),
                            responseString);
                    orders = response.getData();
                    // Filtering must happen before the adapter is built, because reuseItemView
                    // calls get(0) on each order's items.
                    removeEmpty();
                    adapter = new SimpleOrderListAdapter(OrderListActivity.this,
                            OrderListActivity.this, orders);
                    orderListView.setAdapter(adapter);
                    // Scrolls to the order from the push message. getOrderById gives 0 and clears
                    // message when that order is not in the list.
                    if (message != null && adapter.getCount() > 0) {
                        int index = getOrderById();
                        orderListView.setSelection(index);
                    }
                } else {

                    // A response that cannot be parsed shows the generic server-failure text; a
                    // failed one shows its own message.
                    String tip = (response == null) ? getResources().getString(R.string.tip_server_fail) : response
                            .getMessage();
                    ToastUtils.toastCustom(tip, OrderListActivity.this);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hiddenLoadingView();
                orderListView.refreshComplete(null);
                if (isRefresh) {
                    ToastUtils.toastCustom("数据更新失败", OrderListActivity.this);
                } else {
                    // This local shadows the field; getOrderCacheFile still fills the field. An
                    // empty or missing file counts as no cache.
                    File cacheFile = getOrderCacheFile();
                    if (cacheFile.exists() && cacheFile.length() > 0) {
                        OrderResponse response = JSONParser.fromJson(
                                FileUtils.readFile(cacheFile.getAbsolutePath())
                                , OrderResponse.class);
                        // The cache is only written after isSuccess, so the fallback does not
                        // check it again. It also does not scroll to the push message's order.
                        if (response == null) {
                            ToastUtils.toastCustom("获取数据失败", OrderListActivity.this);
                        } else {
                            orders = response.getData();
                            removeEmpty();
                            adapter = new SimpleOrderListAdapter(OrderListActivity.this,
                                    OrderListActivity.this, orders);
                            orderListView.setAdapter(adapter);
                        }
                    } else {
                        ToastUtils.toastCustom("获取数据失败", OrderListActivity.this);
                    }
                }
            }

            // Builds a new list that keeps only orders with a non-null, non-empty item list, then
            // points the field at it. Three orders where the second has null items become a list
            // of two.
            private void removeEmpty() {
                ArrayList<Order> orders2 = new ArrayList<>();
                for (Order order : orders) {
                    if (order.getItems() != null && order.getItems().size() > 0) {
                        orders2.add(order);
                    }
                }
                orders = null;
                orders = orders2;
            }

        });
    }

    /**
     * 得到点击的 push消息
     */
    private void loadPushMessage(){
        // Stays null when the activity was started without the extra.
        message=getIntent().getParcelableExtra(PUSH_MESSAGE_TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_talk_to: {
                Order info = (Order) v.getTag();// 商家信息
                // Disables the row's other button for 500 ms, so the two actions of one row cannot
                // both be triggered at once.
                setOtherUnClickable(v, R.id.btn_method);

                // ChatActivity receives the merchant's chat id, name and id, the entry key and the
                // whole order.
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("im", info.getMerchant_im_id());// 商家环信Id
                intent.putExtra("merchant_name", info.getMerchant_name()); //商家姓名
                intent.putExtra("merchant_id", info.getMerchant_id());// 商家ID
                intent.putExtra("entrance_key", "order_list");
                intent.putExtra("order", info);
                startActivity(intent);

            }
            break;
            case R.id.btn_method: {
                setOtherUnClickable(v, R.id.btn_talk_to);
                final Order order = (Order) v.getTag();
                switch (order.getStatus()) {
                    case 0: {
                        //导向收银台
                        Intent intent = new Intent(this, CashierDeskActivity.class);
                        // CashierDeskActivity receives the order id cast to int, plus the order
                        // number and total price.
                        intent.putExtra("order_id", (int) order.getOrder_id());
                        intent.putExtra("order_no",  order.getOrder_no());
                        intent.putExtra("total_price", order.getTotal_price());
                        // Each item adds its count, and adds it again when glass_lens_id is zero
                        // or more. An item with count 2 and lens id 0 adds 4; count 1 with lens id
                        // -1 adds 1; together that is 5.
                        int allNumber = 0;
                        for (OrderItem orderItem: order.getItems()) {
                            allNumber += orderItem.getCount();
                            if (orderItem.getGlass_lens_id() >= 0) {
                                allNumber += orderItem.getCount();
                            }
                        }
                        intent.putExtra("all_number", allNumber);
                        startActivity(intent);
                    }
                        break;

                    case 10:
                        break;

                    case 20:
                        seeLogistics(order);// 点击 '查看物流'
                        break;

                    case 30:// 评论
                        // Reachable only for orders whose first item is not yet commented, since
                        // the button is hidden otherwise. Request code 100 lets onActivityResult
                        // reload after a comment is saved.
                        Intent intent = new Intent(this, AddCommentActivity.class);
                        OrderItem item = order.getItems().get(0);
                        // The ids are passed as strings by concatenating them with an empty
                        // string.
                        intent.putExtra("order_item_id", ""+item.getOrder_item_id());
                        intent.putExtra("product_id", ""+item.getProduct_id());
                        ArrayList<String> list = new ArrayList<>();
                        list.add(item.getThumbnail());
                        intent.putStringArrayListExtra("product_icon", list);
                        intent.putExtra("product_title", item.getProduct_name()
                        );
                        startActivityForResult(intent,
                                100);
                        break;

                    case 40:
                        break;

                    case 50:
                        break;
                    default:
                        break;
                }
            }
            break;
            case R.id.lay_orderInfo: {
                Order info = (Order) v.getTag();
                // Row taps open logistics. Rows are only enabled for statuses 20 and 30.
                seeLogistics(info);

            }
            break;
            case R.id.img_pic: {
                OrderItem item=(OrderItem)v.getTag();
                startActivity(new Intent(this, ProductDetailActivity.class)
                        .putExtra("product", item.getProduct_id()));// 商品Id


            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after a successful return from the comment screen started with request code
        // 100. The reload uses the non-refresh path, so it can fall back to the cache.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadOrderListData(false);
        }
    }

    public void jumpToShoppingMallClick(View view) {
        // RESULT_OK lets the caller tell this exit from a back press, which returns
        // RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    private void wxPay(final Order order) {
        // The dialog and its listener are created once, and the listener keeps the order passed on
        // that call. A payType other than 0 does nothing.
        if (dialog_pay == null) {
            dialog_pay = new PayDialog(context);
            dialog_pay.setOnPayListener(new PayDialog.OnPayListener() {
                @Override
                public void onPay(int payType) {
                    if (payType == 0) {
                        showLoading();

                        RequestParams params = new RequestParams();
                        params.put("order_id", order.getOrder_id());
                        params.put("order_no", order.getOrder_no());
                        // The request sends the order id, number and total, with pay_type 20.
                        params.put("pay_type", 20);
                        params.put("total_price",order.getTotal_price());
                        HttpClient.post("/api/payment/pay", params, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                hiddenLoadingView();
                                try {
                                    String response = new String(responseBody, "UTF-8");
                                    LogUtils.eS(TAG, "微信支付返回:" + response);
                                    // If the response is not a JSON object, the cast throws. That
                                    // error, like a missing key, is caught below and shows the
                                    // server-failure toast.
                                    final JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                                    if (AppUtils.isSuccess(result, OrderListActivity.this)) {
                                        // "data" holds a JSON string, which is parsed a second
                                        // time to read the payment fields passed to payReq.
                                        String wdata = result.getString("data");
                                        JSONObject data = new JSONObject(wdata);
                                        String partnerid = data.getString("partnerid");
                                        String prepayid = data.getString("prepayid");
                                        String packageid = data.getString("package");
                                        String noncestr = data.getString("noncestr");
                                        String timestamp = data.getString("timestamp");
                                        String sign = data.getString("sign");
                                        WXPay wxPay = new WXPay(context);
                                        wxPay.payReq("YOUR_WECHAT_APP_ID", partnerid, prepayid, packageid, noncestr, timestamp, sign);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.toastCustom(R.string.tip_server_fail, OrderListActivity.this);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                hiddenLoadingView();
                                // The body may be empty or missing on failure; it is only logged,
                                // and the user sees the generic server-failure toast.
                                LogUtils.eS(TAG, "微信支付返回:" + AppUtils.bytes2String(responseBody));
                                ToastUtils.toastCustom(R.string.tip_server_fail, OrderListActivity.this);
                            }

                        });

                    }

                }
            });
        } else {
            dialog_pay.show();
        }

    }




    /**
     * Created on the thread that builds the activity, the main thread. handleMessage therefore
     * re-enables the view on the UI thread, not on the pool thread that slept.
     */
    Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View view = (View) msg.obj;
            view.setEnabled(true);
        }
    };
    /**
     * Two worker threads run the 500 ms delays, so at most two re-enables wait at the same time
     * and others queue.
     */
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(2);

    /**
     * Precondition: the tapped view's parent is a LinearLayout that also holds otherViewId.
     * Otherwise the cast or the lookup fails.
     */
    private void setOtherUnClickable(View currentView, int otherViewId) {
        LinearLayout layout = (LinearLayout) currentView.getParent();
        final View view = layout.findViewById(otherViewId);
        view.setEnabled(false);
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    // Sleeping here keeps the UI thread free. The view is re-enabled through
                    // mHandle, because views must be changed on the UI thread.
                    Thread.sleep(500);
                    Message msg = new Message();
                    msg.obj = view;
                    msg.what = 0;
                    mHandle.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        fixedThreadPool.execute(runnable);
    }

    /**
     * 跳转到物流界面
     */
    private void seeLogistics(Order order) {
        // LogisticsInfoActivity receives the order's com and nu values and its order number.
        Intent intent = new Intent(context, LogisticsInfoActivity.class);
        intent.putExtra(TAG_COM,
                order.getCom());
        intent.putExtra(TAG_NU,
                order.getNu());
        intent.putExtra(LogisticsInfoActivity.KEY_ORDER_NO, order.getOrder_no());
        startActivity(intent);
    }


}
