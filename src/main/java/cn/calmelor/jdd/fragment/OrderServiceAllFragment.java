/*
 * Loads the user's paid orders from the server and lists them for after-sales service, one header
 * row per order followed by one row per item. initNetData posts the request, parses the JSON into
 * NewOrder and OrderItem objects, stores them in mOrders and calls handleViews, which informs the
 * host activity and rebuilds mTitlePos. The adapter maps flat list positions to orders and items
 * using mTitlePos together with the item counts. update from an Observable simply reloads from the
 * network. Item rows offer a service button that starts a request screen for a result delivered to
 * the host activity.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.OrderRequestServiceActivity;
import cn.calmelor.jdd.entity.NewOrder;
import cn.calmelor.jdd.entity.OrderItem;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.DateUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.TextHelper;
import cn.calmelor.jdd.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

import totem.app.BaseFragment;

/**
 * 我的售后服务列表Fragment.
 */
public class OrderServiceAllFragment extends BaseFragment implements Observer {

    /**
     * Log tag, also passed to the host listener so it can tell which fragment finished loading.
     */
    static final String TAG = LogUtils.makeLogTag(OrderServiceAllFragment.class);

    LayoutInflater mInflater;
    List<NewOrder> mOrders;
    /**
     * List positions of the header rows, stored as strings, plus one extra entry just past the
     * last row; rebuilt by handleViews after each load.
     */
    List<String> mTitlePos;

    private ListView content;
    private View loadingView;
    private View emptyView;
    /**
     * Set in onAttach only when the host activity implements OnLoadedListener; otherwise stays
     * null and nothing is notified.
     */
    private OnLoadedListener listener;
    /**
     * Request code for the service request screen; the result goes to the host activity because
     * that activity starts it.
     */
    public static final int REQ_CODE_REQUEST = 10001;

    public interface OnLoadedListener<T> {
        void onLoaded(String tag, List<T> data);
    }

    private void initViews(View view) {
        ((TextView) view.findViewById(R.id.empty_hint)).setText("目前没有可售后订单");
        content = (ListView) view.findViewById(R.id.list_data);
        loadingView = view.findViewById(R.id.loading_layout);
        emptyView = view.findViewById(R.id.empty_layout);
    }

    /**
     * Each order takes one header row plus one row per item, e.g. orders with 2 and 3 items give 3
     * + 4 = 7 rows; null or empty gives 0.
     */
    final int getItemsCount() {
        int result = 0;
        if (mOrders != null && !mOrders.isEmpty()) {
            for (NewOrder order : mOrders) {
                result++;
                result += order.getItem().size();
            }
        }
        return result;
    }

    /**
     * Runs after every finished load, including an empty one, so the listener hears about empty
     * results too.
     */
    final void handleViews() {
        if(listener != null){
            listener.onLoaded(TAG,mOrders);
        }
        loadingView.setVisibility(View.GONE);
        if(mOrders != null && mOrders.size() > 0){
            emptyView.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            content.setAdapter(new MyAdapter(this));

            // Cleared first so header positions from an earlier load do not remain and mark the
            // wrong rows as headers.
            mTitlePos.clear();
            int pos = 0;
            for(int i = 0; i < mOrders.size(); i++){
                mTitlePos.add(String.valueOf(pos));
                // Each header sits after the previous order's header and items: for orders of 2
                // and 3 items the headers land at 0 and 3, and the loop ends with pos at 7.
                pos = pos + 1 + mOrders.get(i).getItem().size();
            }
            // 最后一个订单之后的位置也要记录
            mTitlePos.add(String.valueOf(pos));

        }else{
            emptyView.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
    }

    /**
     * The access token is the only request parameter; the loading view is shown only when it is
     * currently hidden.
     */
    private void initNetData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", AppUtils.getAccessToken());
        if(loadingView.getVisibility() == View.GONE){
            showLoading();
        }
        OkHttpUtils.getInstance().post(getActivity(), params, "/order/paiedList"
                , new OkHttpCallback() {

                    private void tipFailure() {
                        hiddenLoadingView();
                        ToastUtils.toastCustom(R.string.load_failure, getActivity());
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtils.eS(TAG, "售后所有商品返回：" + e.toString());
                        tipFailure();
                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        LogUtils.eS(TAG, "售后所有商品返回：" + result.substring(0, result.length() / 2));
                        LogUtils.eS(TAG, "售后所有商品返回：" + result.substring(result.length() / 2));
                        List<NewOrder> orders = new ArrayList<>();
                        try {
                            JSONObject object = new JSONObject(result);
                            if (AppUtils.isSuccess(object, getActivity())) {
                                // A null data field is treated as success with no orders, so the
                                // empty hint is shown instead of an error.
                                if (AppUtils.isValueNull(object, "data")) {
                                    mOrders = orders;
                                    handleViews();
                                    hiddenLoadingView();
                                } else {
                                    JSONArray array = object.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject mOrder = array.getJSONObject(i);
                                        NewOrder order = new NewOrder();
                                        order.setOrderNo(mOrder.getString("order_no"));
                                        order.setMerchantName(mOrder.getString("merchant_name"));
                                        order.setTotalCount(mOrder.getInt("total_count"));
                                        order.setOrderPrice(mOrder.getDouble("total_price"));
                                        order.setDeliveryFee(mOrder.getDouble("total_delivery_fee"));
                                        order.setCreateTime(mOrder.getLong("create_time"));
                                        order.setOrderState(mOrder.getInt("status"));
                                        // When paytime is null the order's create_time stands in,
                                        // so the header always has a time to show.
                                        if (AppUtils.isValueNull(mOrder, "paytime")) {
                                            order.setPayTime(mOrder.getLong("create_time"));
                                        } else {
                                            order.setPayTime(mOrder.getLong("paytime"));
                                        }

                                        JSONArray items = mOrder.getJSONArray("items");
                                        order.setItem(new ArrayList<OrderItem>());
                                        for (int j = 0; j < items.length(); j++) {
                                            JSONObject item = items.getJSONObject(j);
                                            OrderItem orderItem = new OrderItem();
                                            orderItem.setOrder_item_id(item.getLong("order_item_id"));
                                            orderItem.setThumbnail(item.getString("thumbnail"));
                                            orderItem.setProduct_name(item.getString("product_name"));

                                            // An empty lens URL later hides the second image in
                                            // the item row.
                                            String glassUrl = item.getString("lens_thumb_url");
                                            orderItem.setGlass_lens_url(glassUrl);
                                            orderItem.setGlass_lens_name(item.getString("glass_lens_name"));

                                            // A value of 1 disables the service button for that
                                            // item in getContentView.
                                            orderItem.setAppliedService(item.getInt("is_applied_service"));
                                            orderItem.setCount(item.getInt("count"));
                                            order.getItem().add(orderItem);
                                        }
                                        orders.add(order);

                                    }
                                    mOrders = orders;
                                    handleViews();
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
                });
    }

    class MyAdapter extends BaseAdapter {

        private static final int TYPE_TITLE = 0;
        private static final int TYPE_CONTENT = 1;

        final OrderServiceAllFragment fragment;

        MyAdapter(OrderServiceAllFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Each call scans mTitlePos and compares against the position turned into a string.
            return fragment.mTitlePos.contains(String.valueOf(position)) ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public int getCount() {
            return fragment.getItemsCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Finds which order a row belongs to: an exact header match gives that index, otherwise
         * the index before the first larger header. With headers 0, 3 and 7, row 5 passes 0 and 3,
         * stops at 7 and yields order 1.
         */
        private int getActualPos(int pos) {
            int result = 0;
            for (int i = 0; i < fragment.mTitlePos.size(); i++) {
                int target = Integer.valueOf(fragment.mTitlePos.get(i));
                if (target == pos) {
                    result = i;
                    break;
                }

                if (target > pos) {
                    result = i - 1;
                    break;
                }
            }
            return result;
        }

        /**
         * Counts the rows taken by all orders before actualPos, which is the position of that
         * order's header; for orders of 2 and 3 items, order 1 starts at row 3.
         */
        private int getItemPos(int actualPos) {
            int result = 0;
            for (int i = 0; i < actualPos; i++) {
                result += 1;
                result += fragment.mOrders.get(i).getItem().size();
            }

            return result;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int actualPos = getActualPos(position);
            NewOrder order = fragment.mOrders.get(actualPos);

            View result;
            switch (getItemViewType(position)) {
                case TYPE_TITLE:
                    result = getTitleView(convertView, order, parent, position);
                    break;
                case TYPE_CONTENT:
                    // Subtracting the header position and one more gives the item index inside the
                    // order: row 5 in order 1 becomes 5 - 3 - 1 = 1.
                    result = getContentView(convertView, order, parent, position - getItemPos(actualPos) - 1);
                    break;
                default:
                    result = getTitleView(convertView, order, parent, position);
            }

            return result;
        }

        private View getTitleView(View convertView, NewOrder order, ViewGroup parent, int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = fragment.mInflater.inflate(R.layout.unserviced_merchant_item, parent, false);
                holder.no = (TextView) convertView.findViewById(R.id.order_no);
                holder.time = (TextView) convertView.findViewById(R.id.order_time);
                holder.titleTop = convertView.findViewById(R.id.title_top);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Only the very first header hides its top block, so the list starts without it.
            if(position == 0){
                holder.titleTop.setVisibility(View.GONE);
            }else{
                holder.titleTop.setVisibility(View.VISIBLE);
            }
            holder.no.setText(String.format("订单号:%s", order.getOrderNo()));
            // The span 0 to 5 matches the length of the five-character label before the formatted
            // time.
            TextHelper.setTextViewColor(fragment.getResources().getColor(R.color.font_color_dark_orange)
                    , holder.time
                    , "下单时间:" + DateUtils.formatLongTime(order.getPayTime(), "yyyy-MM-dd HH:mm:ss")
                    , 0, 5);


            return convertView;
        }

        private View getContentView(View convertView, NewOrder order, ViewGroup parent, int position) {
            final OrderItem item = order.getItem().get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = fragment.mInflater.inflate(R.layout.unserviced_item, parent, false);
                holder.count = (TextView) convertView.findViewById(R.id.products_count);
                holder.name = (TextView) convertView.findViewById(R.id.info);
                holder.img1 = (ImageView) convertView.findViewById(R.id.image_1);
                holder.img2 = (ImageView) convertView.findViewById(R.id.image_2);

                holder.service = convertView.findViewById(R.id.apply_service);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.count.setText(String.format("总量:%d", item.getCount()));
            holder.name.setText(item.getProduct_name());

            // Disabled when the item already has a service request or the order state is below 30;
            // otherwise the button opens the request screen for this order item.
            if (item.getAppliedService() == 1 || order.getOrderState() < 30) {
                holder.service.setEnabled(false);
            } else {
                holder.service.setEnabled(true);
                holder.service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(fragment.context, OrderRequestServiceActivity.class);
                        intent.putExtra("order_item_id", item.getOrder_item_id());
                        fragment.getActivity().startActivityForResult(intent, REQ_CODE_REQUEST);
                    }
                });
            }

            Glide.with(fragment).load(item.getThumbnail()).into(holder.img1);
            if(TextUtils.isEmpty(item.getGlass_lens_url())){
                holder.img2.setVisibility(View.GONE);
            }else{
                holder.img2.setVisibility(View.VISIBLE);
                Glide.with(fragment).load(item.getGlass_lens_url()).into(holder.img2);
            }
            return convertView;
        }

        class ViewHolder {
            TextView count;
            TextView name;
            ImageView img1;
            ImageView img2;

            /**
             * One holder type serves both row kinds: header rows fill only no, time and titleTop,
             * item rows only the rest.
             */
            View service;

            TextView no;
            TextView time;
            View titleTop;
        }
    }

    public static OrderServiceAllFragment newInstance() {
        OrderServiceAllFragment fragment = new OrderServiceAllFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity becomes the load listener only if it implements the interface.
        if(activity instanceof OnLoadedListener){
            listener = (OnLoadedListener) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Created here because initNetData leads to handleViews, which clears this list.
        mTitlePos = new ArrayList<>();
        View view = mInflater.inflate(R.layout.common_unservice_list, container, false);
        initViews(view);
        initNetData();

        return view;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification triggers a fresh server load; the data argument is not used.
        initNetData();
    }

}
