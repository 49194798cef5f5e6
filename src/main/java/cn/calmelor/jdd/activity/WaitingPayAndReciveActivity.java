/*
 * Shows one order's detail screen in one of two modes, awaiting payment or awaiting delivery,
 * chosen by the FROMTYPE intent extra. From that screen the user can cancel, pay, open the
 * logistics view or chat with customer service. The code needs its hooks in this order: loadUI
 * sets the layout, initLocalData reads the order number and mode from the intent, initViews binds
 * widgets and hides sections per mode, and initNetData posts to /order/detail and fills prices,
 * addresses and the product list from the JSON reply. Parsed state such as practical_price,
 * create_order_time, mListProduct and mListOrderItem is shared with onClick, which forwards it to
 * the cashier and chat screens. A receiver registered in onCreate closes the screen on a
 * payment-success broadcast, and a successful cancel sends its own broadcast before finishing.
 */
package cn.calmelor.jdd.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.OrderCancelDiaolog;
import cn.calmelor.jdd.dialog.OrderCancelDiaolog.OnOrderCancelListener;
import cn.calmelor.jdd.entity.Order;
import cn.calmelor.jdd.entity.OrderItem;
import cn.calmelor.jdd.entity.WaitingPayProduct;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.DateUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.NumberUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.MyListView;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.view.TitleView.OnTitleClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;

/**
 * 等待支付界面
 *
 */
public class WaitingPayAndReciveActivity extends HuBaseActivity implements
        OnClickListener, OnTitleClick {

    /**
     * Intent extra key for the order number; the same key is used again when launching the cashier
     * screen.
     */
    public static final String ORDERNO = "order_no";
    /**
     * Intent extra key whose value selects the screen mode; it is compared with WAITINGPAY and
     * WAITCONSIGNEE, and any other value gets the fallback title with every section left visible.
     */
    public static final String FROMTYPE = "from_type";
    /**
     * Mode value for an unpaid order: initViews hides the logistics and delivery sections and
     * leaves the pay button visible.
     */
    public static final String WAITINGPAY = "waiting_pay";
    /**
     * Mode value for an order awaiting delivery: initViews hides the pay button, and initNetData
     * also fills the logistics time and address and the payment type.
     */
    public static final String WAITCONSIGNEE = "wait_consignee";
    /**
     * Order number read from the intent in initLocalData and sent as the order_no parameter to
     * both the detail request and the cancel request.
     */
    private String order_no = "";
    /**
     * Mode read from the FROMTYPE extra; equals is called on it in initViews and initNetData, so
     * the launching intent has to supply it.
     */
    String fromType = "";
    /**包裹的总价**/
    private double total_price;
    /**
     * Filter holding the payment-success action, built in onCreate and used to register
     * myBroadcastReceiver.
     */
    private IntentFilter intentFilter;
    /**
     * Order prefilled in initLocalData with this order number and fixed merchant and delivery
     * values.
     */
    private Order mOrder;
    /**
     * Status code from the detail response; 20 or more disables the cancel button and lower values
     * enable it.
     */
    int order_statu ;

    /** 顶部状态切换条 */
    private TitleView title;

    /** 订单编号 */
    TextView orderNoTextView;
    /** 配送方式 */
    TextView deliveryTextView;
    /** 包裹的总数量 */
    private int all_number;
    /** 物流信息布局 */
    private LinearLayout scannerLayout;
    /** 下单的日期 */
    String time;
    /** 物流的时间 */
    TextView scannerTimeTextView;
    /** 物流地址 */
    TextView scannerAddressTextView;
    /** 物流信息详情 */
    private TextView scannerInfoTextView;
    /** 实付款 */
    double practical_price;
    /** 商品列表 */
    MyListView myListView;
    /** 客服布局 */
    private LinearLayout serviceLayout;
    /** 支付方式布局 */
    private LinearLayout payTypeLayout;
    /** 配送方式布局 */
    private LinearLayout deliveryLayout;
    /** 支付方式 */
    TextView payTypetextView;
    /** 商品价格布局 */
    private LinearLayout productLayout;
    /** 优惠券布局 */
    LinearLayout discountLayout;
    /** 配送费布局 */
    private LinearLayout deliveryPlusLayout;
    /** 配送费优惠布局 */
    LinearLayout deliveryMinusLayout;

    /** 实付款 */
    TextView practicalMoneyterxtView;
    /** 下单日期 */
    TextView placeOrderTimeTextView;
    /** 取消订单按钮 */
    Button cancelOrderButton;
    /** 支付按钮 */
    private Button payOrderButton;
    /**
     * Built only once the detail response has been parsed; until then the list has no adapter.
     */
    MyListAdapter myListAdapter;
    /** 商品总金额 */
    double total_price_product = 0;
    /** 商品总价格 */
    TextView productPriceTextView;
    /** 优惠 */
    TextView discountTextView;
    /** 配送费 */
    TextView deliveryPlusTextView;
    /** 配送费抵扣 */
    TextView deliveryMinusTextView;

    /**
     * Cancel confirmation dialog, created on the first cancel-button click and kept for later
     * clicks.
     */
    private OrderCancelDiaolog diaolog;

    /** 背景颜色转换 */
    private ImageView payTopImageView;
    /**
     * Gets the same cropped bitmap as payTopImageView in initAddressData.
     */
    private ImageView payBottomImageView;
    /** 底部背景图片图 */
    private Bitmap bitmap_cut;
    /** 收货人名字 */
    TextView nameTextView;
    /** 收货人手机号码 */
    TextView phoneTextView;
    /** 收货人地址 */
    TextView addressTextView;
    /** 传给客服聊天的订单 */
    private Order order;
    /** IM订单用到的参数 */
    ArrayList<OrderItem> mListOrderItem;
    /** 商品实体类 */
    List<WaitingPayProduct> mListProduct;
    /** 创建订单的时间 */
    long create_order_time;
    /** 物流的时间 */
    String logistics_time;

    /**
     * 取消订单的时候接口网络访问
     */
    final void cancelOrder() {
        // Posts order_no to /order/order_cancel behind a loading view; both callbacks hide the
        // view first, before any parsing or toast.
        showLoading();
        RequestParams params = new RequestParams();
        params.put("order_no", order_no);
        HttpClient.post("/order/order_cancel", params,
                new AsyncHttpResponseHandler() {

                    // Network failure leaves nothing to parse, so only the generic network message
                    // is shown and the screen stays open.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        hiddenLoadingView();
                        ToastUtils.toastCustom(R.string.net_null_info, WaitingPayAndReciveActivity.this);

                    }

                    // An HTTP-level success still depends on the JSON code: 1 means cancelled,
                    // above 1000 carries a server message, and any other value gets the generic
                    // message.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        hiddenLoadingView();
                        try {

                            // Decoding or JSON errors fall to the catch at the end, which only
                            // prints the stack trace, so in that case the user sees no toast.
                            String jsonStr = new String(responseBody, "UTF-8");
                            Log.e("取消订单jsonStr", jsonStr);

                            if (jsonStr != null && !"".equals(jsonStr)) {
                                Object json = new JSONTokener(jsonStr)
                                        .nextValue();
                                if (json != null) {
                                    // The cast assumes the top-level value is an object; a reply
                                    // that is an array or a bare value raises ClassCastException,
                                    // handled by the same catch.
                                    JSONObject jsonObject = (JSONObject) json;
                                    // code=1是成功,其余为失败
                                    int code = jsonObject.getInt("code");

                                    if (code == 1) {// 成功

                                        ToastUtils.toastCustom("取消成功", WaitingPayAndReciveActivity.this);
                                        // On success the cn.calmelor.jdd.update.order broadcast
                                        // goes to any registered receivers, RESULT_OK reaches a
                                        // caller that started this screen for a result, and finish
                                        // closes it. The broadcast is sent before finish, while
                                        // the activity is still running.
                                        Intent intent = new Intent();
                                        intent.setAction("cn.calmelor.jdd.update.order");
                                        WaitingPayAndReciveActivity.this.sendBroadcast(intent);
                                        setResult(Activity.RESULT_OK);
                                        finish();

                                    } else if (code > 1000) {
                                        // Codes above 1000 are expected to carry a message field
                                        // for display; if it is missing, getString throws and the
                                        // catch swallows it.
                                        ToastUtils.toastCustom(jsonObject
                                                .getString("message"), WaitingPayAndReciveActivity.this);
                                    } else {
                                        ToastUtils.toastCustom(
                                                R.string.net_null_info, WaitingPayAndReciveActivity.this);
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * 时间转化为年月日,时分秒
     */
    final String dateFormat(long times) {
        // Formats epoch milliseconds in the device's default time zone. SimpleDateFormat.format
        // takes an Object, so the long is boxed to a Long, which it accepts as a millisecond
        // timestamp; for example 0 gives 1970-01-01 00:00:00 when the zone is UTC. A new formatter
        // is built on each call, so no formatter instance is shared between calls.
        String date;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = dateFormat.format(times);
        return date;
    }

    /**
     * 背景的颜色转换
     */
    private void initAddressData() {

        // Crops the orange background from its top-left corner to the screen width at the bitmap's
        // full height, then sets the result on both header images.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.back_bg_orange);
        int h = bitmap.getHeight();
        // Bitmap.createBitmap throws IllegalArgumentException when the requested width exceeds the
        // decoded bitmap's width, so the resource must be at least as wide as the screen after
        // density scaling. Both image views must already be bound by initViews.
        bitmap_cut = Bitmap.createBitmap(bitmap, 0, 0,
                CommonUtils.getScreentWidth(WaitingPayAndReciveActivity.this), h);
        payTopImageView.setImageBitmap(bitmap_cut);
        payBottomImageView.setImageBitmap(bitmap_cut);
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        // The service click reads both mListOrderItem and order, so they are created here before
        // any click can happen; initNetData later appends items to the list.
        mListOrderItem = new ArrayList<OrderItem>();
        order = new Order();
        // 获取包裹的订单号
        order_no = getIntent().getStringExtra(ORDERNO);
        // Launchers must put FROMTYPE in the intent: getStringExtra returns null when it is
        // absent, and initViews and initNetData call equals on this value.
        fromType = getIntent().getStringExtra(FROMTYPE);

        mOrder = new Order();
        mOrder.setOrder_no(order_no);
        mOrder.setTotal_price(practical_price);
        mOrder.setMerchant_name("镜多多");
        mOrder.setMerchant_id(9);
        mOrder.setMerchant_im_id("calmelor");
        mOrder.setDelivery_type_id(10);

    }

    @Override
    protected void initNetData() {

        // Requests the order detail. Everything the screen shows beyond the static layout and the
        // header background comes from this reply, and the fields parsed here feed the pay and
        // chat clicks.
        showLoading();
        RequestParams params = new RequestParams();
        params.put("order_no", order_no);
        HttpClient.post("/order/detail", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Same failure handling as the cancel request: hide the loading view and
                        // show the generic network message.
                        hiddenLoadingView();
                        ToastUtils.toastCustom(R.string.net_null_info, WaitingPayAndReciveActivity.this);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        hiddenLoadingView();
                        try {

                            // Any decoding or JSON error, including a missing required key further
                            // down, ends in the catch below. Widgets already updated before the
                            // throw keep their new values.
                            String jsonStr = new String(responseBody, "UTF-8");
                            Log.e("待支付or待收货jsonStr", jsonStr);

                            if (jsonStr != null && !"".equals(jsonStr)) {
                                Object json = new JSONTokener(jsonStr)
                                        .nextValue();
                                if (json != null) {
                                    JSONObject jsonObject = (JSONObject) json;
                                    // code=1是成功,其余为失败
                                    int code = jsonObject.getInt("code");

                                    // On code 1 the data field is read as text and parsed again
                                    // into an object. getString returns a nested object in its
                                    // text form, so data may arrive as a JSON object.
                                    if (code == 1) {// 成功
                                        // data是有用的数据
                                        String responeData = jsonObject
                                                .getString("data");

                                        JSONObject data = new JSONObject(
                                                responeData);
                                        String orderNo = data
                                                .getString("order_no");
                                        order_statu = data
                                                .getInt("order_statu");
                                        // Statuses of 20 and above lock the cancel button with
                                        // grey text on the grey shape, and lower statuses
                                        // re-enable it with blue text on the red shape. For
                                        // example, status 10 allows cancelling and status 20 does
                                        // not.
                                        if (order_statu >= 20) {
                                            cancelOrderButton.setEnabled(false);
                                            cancelOrderButton
                                                    .setTextColor(getResources()
                                                            .getColor(
                                                                    R.color.grey_color));
                                            cancelOrderButton
                                                    .setBackgroundResource(R.drawable.price_grey_shap);
                                        } else {
                                            cancelOrderButton.setEnabled(true);
                                            cancelOrderButton
                                                    .setTextColor(getResources()
                                                            .getColor(
                                                                    R.color.blue_color));
                                            cancelOrderButton
                                                    .setBackgroundResource(R.drawable.price_red_shap);
                                        }
                                        // products stays as raw JSON text here and is parsed
                                        // further down by ParseJson.fromJsonToWaitingPayProduct.
                                        String product = data
                                                .getString("products");
                                        String scannerAddress = "";

                                        // Only awaiting-delivery mode reads scanner_address and
                                        // scanner_time, so in that mode scanner_address is a
                                        // required key, while other modes do not read it.
                                        if (fromType.equals(WAITCONSIGNEE)) {
                                            scannerAddress = data
                                                    .getString("scanner_address");
                                            // When AppUtils.isValueNull reports scanner_time as
                                            // null, the formatted order creation time is shown in
                                            // its place.
                                            boolean scannerTime = AppUtils.isValueNull(data, "scanner_time");
                                            if (scannerTime) {
                                                scannerTimeTextView
                                                        .setText(DateUtils.formatLongTime(
                                                                data.getLong("create_order_time"),"yyyy-MM-dd HH:mm:ss"));
                                            } else {

                                                // scanner_time may be a number or text. A numeric
                                                // value is treated as milliseconds and formatted by
                                                // dateFormat; if getLong fails on non-numeric text,
                                                // the raw string is shown. The local
                                                // create_order_time shadows the field, so the field
                                                // keeps its value here.
                                                try {
                                                    long create_order_time = data
                                                            .getLong("scanner_time");
                                                    logistics_time = dateFormat(create_order_time);
                                                } catch (Exception e) {
                                                    logistics_time = data
                                                            .getString("scanner_time");
                                                }

                                                scannerTimeTextView
                                                        .setText(logistics_time);
                                            }
                                            scannerAddressTextView
                                                    .setText(scannerAddress);
                                        }

                                        // Recipient name, phone, region (pcd), detail address and
                                        // delivery_type are required keys; pcd and the detail
                                        // address are joined with no separator for display.
                                        String userName = data
                                                .getString("user_name");
                                        String userPhone = data
                                                .getString("user_phone");
                                        String pcd = data.getString("pcd");
                                        String addressdetail = data
                                                .getString("address_detail");
                                        String deliveryTypeStr = data
                                                .getString("delivery_type");
                                        deliveryTextView
                                                .setText(deliveryTypeStr);

                                        if (fromType.equals(WAITCONSIGNEE)) {
                                            // Payment type is filled only in awaiting-delivery
                                            // mode. A present, non-null pay_type maps 20 and 30 to
                                            // fixed labels for two payment services and 10 to the
                                            // no-payment label, and any other code shows the
                                            // online-payment label. A missing or null pay_type
                                            // shows the voucher-deduction label.
                                            if (data.has("pay_type") && ! (AppUtils.isValueNull(data,"pay_type"))) {
                                                int pay_type = data
                                                        .getInt("pay_type");
                                                if (pay_type == 20) {
                                                    payTypetextView
                                                            .setText("微信支付");
                                                } else if (pay_type == 30) {
                                                    payTypetextView
                                                            .setText("支付宝支付");
                                                } else if (pay_type == 10) {
                                                    payTypetextView
                                                            .setText("免支付");
                                                } else {
                                                    payTypetextView
                                                            .setText("在线支付");
                                                }
                                            } else {
                                                payTypetextView
                                                        .setText("代金券抵扣");
                                            }

                                        }
                                        // 价格
                                        double price = data
                                                .getDouble("total_price");
                                        // total_price, coupon_price and delivery_fee are required
                                        // keys; getDouble also accepts numeric strings.
                                        double discount = data
                                                .getDouble("coupon_price");
                                        double delivery_fee = data
                                                .getDouble("delivery_fee");

                                        // practical_price is NumberUtils.add of total_price and
                                        // delivery_fee with 2 as the third argument. coupon_price
                                        // is only displayed below and does not enter this value,
                                        // which the pay and chat clicks forward.
                                        practical_price = NumberUtils.add(
                                                price, delivery_fee, 2);

                                        // Stored in the field so the chat click can send it with
                                        // the order, and formatted just below for the order-time
                                        // line.
                                        create_order_time = data.getLong("create_order_time");

                                        // 时间转换
                                        time = dateFormat(create_order_time);
                                        // 解析商品列表
                                        mListProduct = ParseJson
                                                .fromJsonToWaitingPayProduct(product);
                                        // Appends one OrderItem per product, with its thumbnail,
                                        // lens name and product name, to mListOrderItem for the
                                        // chat screen. Items are only appended, never replaced.
                                        for (int i = 0; i < mListProduct.size(); i++) {
                                            OrderItem orderItem = new OrderItem();
                                            orderItem
                                                    .setThumbnail(mListProduct
                                                            .get(i)
                                                            .getProduct_image_url());
                                            orderItem.setGlass_lens_name(mListProduct
                                                    .get(i).getGlass_lenss());
                                            orderItem.setProduct_name(mListProduct
                                                    .get(i).getProduct_name());
                                            mListOrderItem.add(orderItem);
                                        }
                                        orderNoTextView.setText("订单号："
                                                + orderNo);
                                        nameTextView.setText(userName);
                                        phoneTextView.setText(userPhone);
                                        addressTextView.setText(pcd
                                                + addressdetail);
                                        // 计算商品的总价
                                        for (int i = 0; i < mListProduct.size(); i++) {
                                            // Adds each product price with plain addition, and
                                            // adds the lens price only when the product has a
                                            // non-empty lens thumbnail URL. A product with a
                                            // thumbnailed lens therefore counts both prices, and
                                            // one without counts only its product price. The sum
                                            // builds on the field's starting value of 0.
                                            total_price_product = total_price_product
                                                    + mListProduct.get(i)
                                                    .getProduct_price();
                                            // 如果镜片的不为空
                                            if (mListProduct.get(i)
                                                    .getLens_thumb_url() != null
                                                    && !mListProduct.get(i)
                                                    .getLens_thumb_url()
                                                    .equals("")) {
                                                total_price_product = NumberUtils
                                                        .add(total_price_product,
                                                                mListProduct
                                                                        .get(i)
                                                                        .getGlass_price(),
                                                                2);
                                            }
                                        }
                                        // The value is concatenated as a raw double, so a total of
                                        // 357.0 shows as "¥ 357.0", not with two fixed decimals.
                                        productPriceTextView
                                                .setText("¥ "
                                                        + total_price_product);
                                        // 有优惠时显示优惠布局
                                        if (discount > 0) {
                                            discountLayout
                                                    .setVisibility(View.VISIBLE);

                                            discountTextView.setText("- ¥"
                                                    + discount);
                                        } else {
                                            discountLayout
                                                    .setVisibility(View.GONE);
                                        }

                                        /* 默认显示配送费 */
                                        deliveryPlusTextView
                                                .setText("+ ¥8.00");
                                        // The plus row is set to ¥8.00 unconditionally. When
                                        // delivery_fee is exactly 0.0, a matching minus row is
                                        // shown beside it; any other fee hides the minus row.
                                        if (delivery_fee == 0) {
                                            deliveryMinusLayout
                                                    .setVisibility(View.VISIBLE);
                                            deliveryMinusTextView
                                                    .setText("- ¥8.00");
                                        } else {
                                            deliveryMinusLayout
                                                    .setVisibility(View.GONE);
                                        }
                                        // Shown as the raw double string, so a value of 128
                                        // appears as "128.0".
                                        practicalMoneyterxtView
                                                .setText(practical_price + "");
                                        placeOrderTimeTextView.setText("下单时间:"
                                                + time);
                                        // 显示商品listview
                                        myListAdapter = new MyListAdapter(
                                                WaitingPayAndReciveActivity.this,
                                                mListProduct);
                                        // The adapter is given mListProduct itself, the same list
                                        // the pay click counts items from.
                                        myListView.setAdapter(myListAdapter);

                                    } else if (code > 1000) {
                                        ToastUtils.toastCustom(jsonObject
                                                .getString("message"), WaitingPayAndReciveActivity.this);
                                    } else {
                                        ToastUtils.toastCustom(
                                                R.string.net_null_info, WaitingPayAndReciveActivity.this);
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        // Runs right after the request is queued, not inside a callback, so the header background
        // is set without waiting for the reply.
        initAddressData();

    }

    @Override
    protected void initViews() {
        // The title depends on fromType: one title for each of the two modes, and the fallback for
        // anything else. fromType must already be set by initLocalData.
        title = (TitleView) findViewById(R.id.ab_title);
        if (fromType.equals(WAITINGPAY))
            title.setTitle("等待付款");
        else if (fromType.equals(WAITCONSIGNEE))
            title.setTitle("等待收货");
        else {
            title.setTitle("镜多多");
        }

        title.setOnTitleClick(this);

        orderNoTextView = (TextView) findViewById(R.id.tv_orderno_id);
        scannerLayout = (LinearLayout) findViewById(R.id.ll_scanner_layout);
        scannerAddressTextView = (TextView) findViewById(R.id.tv_scanner_address);
        scannerInfoTextView = (TextView) findViewById(R.id.tv_scanner_info);
        scannerTimeTextView = (TextView) findViewById(R.id.tv_scanner_time);
        myListView = (MyListView) findViewById(R.id.listview_order_info);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_server);
        payTypeLayout = (LinearLayout) findViewById(R.id.ll_pay_type);
        deliveryLayout = (LinearLayout) findViewById(R.id.ll_delivery);
        payTypetextView = (TextView) findViewById(R.id.tv_pay_style);
        deliveryTextView = (TextView) findViewById(R.id.tv_delivery_type);
        productLayout = (LinearLayout) findViewById(R.id.ll_product_price);
        discountLayout = (LinearLayout) findViewById(R.id.ll_discount_money);
        deliveryPlusLayout = (LinearLayout) findViewById(R.id.ll_delivery_money);
        deliveryMinusLayout = (LinearLayout) findViewById(R.id.ll_delivery_reprice);
        productPriceTextView = (TextView) findViewById(R.id.total_productPrice);
        discountTextView = (TextView) findViewById(R.id.tv_discount);
        deliveryPlusTextView = (TextView) findViewById(R.id.tv_delivery_fee);
        deliveryMinusTextView = (TextView) findViewById(R.id.tv_delivery_minus);

        practicalMoneyterxtView = (TextView) findViewById(R.id.tv_pay_moneyter);
        placeOrderTimeTextView = (TextView) findViewById(R.id.tv_placeorderTime);
        cancelOrderButton = (Button) findViewById(R.id.btn_cancel_order);
        payOrderButton = (Button) findViewById(R.id.btn_pay_now);

        payTopImageView = (ImageView) findViewById(R.id.ll_scannerTop_background);
        payBottomImageView = (ImageView) findViewById(R.id.ll_deliTop_background);

        nameTextView = (TextView) findViewById(R.id.tv_dingdanten_name);
        phoneTextView = (TextView) findViewById(R.id.tv_dingdanten_phone);
        addressTextView = (TextView) findViewById(R.id.deli_address);

        // Per-mode visibility: unpaid orders hide the logistics and delivery sections,
        // awaiting-delivery orders hide the pay button, and any other mode keeps everything
        // visible.
        if (fromType.equals(WAITINGPAY)) {
            scannerLayout.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.GONE);
        } else if (fromType.equals(WAITCONSIGNEE)) {
            payOrderButton.setVisibility(View.GONE);
        }
        // All four clickable views share onClick(View), which dispatches on the view id.
        cancelOrderButton.setOnClickListener(this);
        payOrderButton.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        // 物流
        scannerLayout.setOnClickListener(this);

    }

    @Override
    protected void loadUI() {
        // Sets the layout that initViews searches; if this has not run first, each findViewById
        // there returns null.
        setContentView(R.layout.activity_waiting_pay);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 物流信息
            case R.id.ll_scanner_layout:

                // Opens the logistics screen with the order number under the literal key order_no,
                // the same string as ORDERNO.
                Intent intent = new Intent(context,
                        LogisticsInfoActivity.class);
                intent.putExtra("order_no", order_no);
                startActivity(intent);
                break;
            case R.id.ll_server:
                Intent intent1 = new Intent(WaitingPayAndReciveActivity.this,
                        ChatActivity.class);
                // Fills the shared order from fields set by the detail response. The status is
                // fixed at 20, and the creation time is sent as the millisecond count in text, so
                // 0 becomes "0". Before the reply arrives these hold their defaults and
                // mListOrderItem is empty.
                order.setOrder_no(order_no);
                order.setTotal_price(practical_price);
                order.setStatus(20);
                order.setCreate_time(String.valueOf(create_order_time));
                order.setItems(mListOrderItem);
                intent1.putExtra("order", order);
                intent1.putExtra("entrance_key", "order_list");
                startActivity(intent1);
                break;
            // 取消订单
            case R.id.btn_cancel_order:
                // The first click creates the dialog and wires its cancel listener to cancelOrder;
                // later clicks call show on the same instance.
                if (diaolog == null) {

                    diaolog = new OrderCancelDiaolog(this);

                    diaolog.setOnOrderCancelDiaolog(new OnOrderCancelListener() {
                        @Override
                        public void onOrderCancel() {
                            cancelOrder();
                        }
                    });
                } else {
                    diaolog.show();
                }
                break;
            // 付款
            case R.id.btn_pay_now:
                // Paying needs the product list from the detail response; before it arrives, the
                // click does nothing.
                if (mListProduct == null) {
                    break;
                }
                // Counts units to pay for: one per product, plus one more for each product with a
                // non-empty lens thumbnail URL. For example, two products with one lens thumbnail
                // give 3. The count is reset on each click so repeated clicks do not add up.
                all_number = 0;
                for (int i = 0; i < mListProduct.size(); i++) {
                    all_number = all_number + 1;
                    // 如果有镜片就需要+1
                    if (mListProduct.get(i).getLens_thumb_url() != null
                            && !mListProduct.get(i).getLens_thumb_url()
                            .equals("")) {
                        all_number = all_number + 1;
                    }
                }
                Intent intent_pay = new Intent(WaitingPayAndReciveActivity.this,
                        CashierDeskActivity.class);
                // The cashier receives order_id 0, the order number under ORDERNO, practical_price
                // as total_price, and the unit count.
                intent_pay.putExtra("order_id", 0);
                intent_pay.putExtra(ORDERNO, order_no);
                intent_pay.putExtra("total_price", practical_price);
                intent_pay.putExtra("all_number", all_number);

                startActivity(intent_pay);
                break;
        }

    }

    @Override
    public void onClick(boolean isLeft, View view) {

        // Only the left title action closes the screen; a right-side click does nothing.
        if (isLeft) {
            finish();
        }

    }

    //监听广播的动作
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        /**
         * 重写监听recevier方法，当用户支付成功后，调用此方法finish掉。
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes this screen on each broadcast that matches the payment-success filter.
            if (WaitingPayAndReciveActivity.this != null) {
                WaitingPayAndReciveActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for cn.calmelor.jdd.pay.success for the activity's lifetime. onDestroy
        // unregisters it, and the two calls must stay paired, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        intentFilter = new IntentFilter();
        intentFilter.addAction("cn.calmelor.jdd.pay.success");
        registerReceiver(myBroadcastReceiver, intentFilter);
        // Both views must already be bound when super.onCreate returns. Focus is given to the
        // order-number text rather than to the product list.
        orderNoTextView.setFocusable(true);
        myListView.setFocusable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(myBroadcastReceiver);
    }

    /** 商品列表适配器 */
    class MyListAdapter extends BaseAdapter {
        /**
         * Context used only to obtain the inflater for the rows.
         */
        Context mContext;
        LayoutInflater mInfalter;
        List<WaitingPayProduct> list;

        /**
         * Takes a raw List and stores it as List<WaitingPayProduct>; initNetData passes
         * mListProduct, so the adapter reads that same list.
         */
        public MyListAdapter(Context context, List list) {
            mContext = context;
            this.list = list;
            mInfalter = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // An empty list gives 0 rows; otherwise one row per product.
            return list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Row ids are the positions themselves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through ViewHolder: a new row inflates pay_list_item and caches
            // its child views in its tag, and a reused row reads them back from the tag.
            WaitingPayProduct product = list.get(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInfalter.inflate(R.layout.pay_list_item, null);
                viewHolder.img_product = (ImageView) convertView
                        .findViewById(R.id.img_product);
                viewHolder.img_glass = (ImageView) convertView
                        .findViewById(R.id.img_glass);
                viewHolder.tv_product_name = (TextView) convertView
                        .findViewById(R.id.tv_product_name);
                viewHolder.tv_glass_name = (TextView) convertView
                        .findViewById(R.id.tv_glass_name);
                viewHolder.tv_product_price = (TextView) convertView
                        .findViewById(R.id.tv_product_price);
                viewHolder.tv_glass_price = (TextView) convertView
                        .findViewById(R.id.tv_glass_price);

                viewHolder.layout_glass = (LinearLayout) convertView
                        .findViewById(R.id.layout_glass);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every field, including the lens section's visibility, is set on each call, so a
            // recycled row does not keep the previous product's data.
            ImageUtils.displayImage(product.getProduct_image_url(),
                    viewHolder.img_product);
            viewHolder.tv_product_name.setText(product.getProduct_name());
            viewHolder.tv_product_price.setText(product.getProduct_price() + "");

            // The lens section is shown when the lens name is non-empty; the price total in
            // initNetData tests the lens thumbnail URL instead.
            if (product.getGlass_lenss() == null
                    || "".equals(product.getGlass_lenss())) {
                // 设置镜片布局不可见
                viewHolder.layout_glass.setVisibility(View.GONE);
            } else {
                // 设置属性可见
                viewHolder.layout_glass.setVisibility(View.VISIBLE);
                // 显示镜片图片
                String glass = product.getLens_thumb_url();
                // In the shown branch the lens image, name and price are all filled from the same
                // product, with the price as a raw double string.
                ImageUtils.displayImage(glass, viewHolder.img_glass);
                // 设置镜片名字
                viewHolder.tv_glass_name.setText(product.getGlass_lenss());
                // 设置镜片价格
                viewHolder.tv_glass_price.setText(product.getGlass_price() + "");
            }
            // The returned row is either freshly inflated or the recycled convertView, now filled
            // for this position.
            return convertView;
        }
    }

    //内部类，优化控件查找
    class ViewHolder {
        /**
         * Cached child views of one pay_list_item row, stored as that row's tag by getView so
         * later calls skip findViewById.
         */
        ImageView img_product;
        TextView tv_product_name;
        TextView tv_product_price;
        ImageView img_glass;
        TextView tv_glass_name;
        TextView tv_glass_price;
        LinearLayout layout_glass;
    }

}
