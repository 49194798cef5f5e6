/*
 * Shows the orders still awaiting a review as a list, one row per order, and lets each row open
 * the review screen, a product page or a share flow. Orders arrive through the arguments bundle
 * from newInstance and are read in onCreate. onCreateView then builds the views and attaches
 * MyAdapter, which reads the fragment's mOrders at call time rather than keeping its own list. As
 * an Observer, update swaps in a new order list later. Sharing runs in two steps: share stores the
 * chosen order and opens ShareDialog, and the dialog's choice comes back through onShare, which
 * posts to the server and hands the returned link to WXShare.
 */
package cn.calmelor.jdd.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AddCommentActivity;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.dialog.ShareDialog;
import cn.calmelor.jdd.entity.NewOrder;
import cn.calmelor.jdd.entity.OrderItem;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.SelectableRoundedImageView;
import cn.calmelor.jdd.wxapi.WXShare;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

import totem.app.BaseFragment;

public class OrderUncommentFragment extends BaseFragment implements
        ShareDialog.ShareInterface, Observer {
    /**
     * Bundle key used by both newInstance and onCreate for the parcelable order list.
     */
    private static final String ARG_ORDERS = "orders";
    /**
     * MyAdapter reads this on each getCount and getView call, so the rows always reflect whatever
     * list is stored here.
     */
    List<NewOrder> mOrders;
    /**
     * Request code for AddCommentActivity; because it is started with the activity's
     * startActivityForResult, the result reaches the host activity's onActivityResult, not this
     * fragment's.
     */
    public static final int REQUEST_ADD_COMMENT = 1000;

    static final String TAG = LogUtils.makeLogTag(OrderUncommentFragment.class);

    private ListView content;
    private View emptyView;

    /**
     * Order picked for sharing; set by share and read by onShare and getSharedOrder, so it holds
     * the last row whose share button was tapped.
     */
    private NewOrder order;
    /**
     * Kept from onCreateView so the adapter inflates rows with the same inflater.
     */
    LayoutInflater mInflater;

    /**
     * Must run after onCreate has filled mOrders. A null or empty list shows the empty view and
     * hides the list, but the adapter is attached either way and then reports zero rows.
     */
    private void initViews(View view) {
        TextView tv = (TextView) view.findViewById(R.id.empty);
        tv.setText("目前没有可评价订单");

        content = (ListView) view.findViewById(R.id.content);
        emptyView = view.findViewById(R.id.empty_view);

        if (mOrders == null || mOrders.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }

        content.setAdapter(new MyAdapter(this));
    }

    /**
     * Wraps the orders in the arguments bundle so they survive fragment re-creation and are read
     * back in onCreate.
     */
    public static OrderUncommentFragment newInstance(ArrayList<NewOrder> orders) {
        OrderUncommentFragment fragment = new OrderUncommentFragment();
        Bundle bundles = new Bundle();
        bundles.putParcelableArrayList(ARG_ORDERS, orders);
        fragment.setArguments(bundles);
        return fragment;
    }

    /**
     * The fragment is passed as the dialog's ShareInterface, so the user's pick comes back through
     * onShare, which depends on the order saved here first.
     */
    final void share(NewOrder order) {
        this.order = order;
        new ShareDialog(getActivity(), this);
    }

    public NewOrder getSharedOrder() {
        return order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mOrders stays null, which initViews and getCount both treat as an
        // empty list.
        if (getArguments() != null) {
            mOrders = getArguments().getParcelableArrayList(ARG_ORDERS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_order_comment,
                container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onShare(final int type) {
        // The loading view shown here is hidden on every outcome, either by the success branch or
        // by tipFailure.
        showLoading();
        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", AppUtils.getAccessToken());
        params.put("order_no", order.getOrderNo());

        // Only types 1 and 2 are forwarded unchanged; any other value is sent to the server as
        // "-1".
        int actType = -1;
        switch (type) {
        case 1:
            actType = 1;
            break;
        case 2:
            actType = 2;
            break;
        default:
            break;
        }
        params.put("type", String.valueOf(actType));
        OkHttpUtils.getInstance().post(getActivity(), params,
                "/order/share_order", new OkHttpCallback() {
                    // Hides loading and shows a share-failure toast; used for network errors and
                    // for every success-callback path that does not reach the WXShare call.
                    private void tipFailure() {
                        hiddenLoadingView();
                        ToastUtils.toastCustom("分享失败", getActivity());
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        e.printStackTrace();
                        tipFailure();
                    }

                    @Override
                    public void onSuccess(Response response, String response2) {
                        LogUtils.eS(TAG, "订单分享返回:" + response2);
                        try {
                            JSONObject backJson = new JSONObject(response2);
                            if (AppUtils.isSuccess(backJson, getActivity())) {
                                JSONObject data = backJson.getJSONObject("data");
                                String url = data.getString("share_url");
                                // The app launcher icon is used as the share thumbnail.
                                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.ic_launcher);
                                // The built-in title and description are defaults that the
                                // server's optional title and desc fields override.
                                String title = "最低69块9起包邮送近视镜片！还能轻松拿海量手机流量";
                                if (data.has("title")) {
                                	title = data.getString("title");
                                }
                                String desc = "你与完美只差一副合适的眼镜，优惠等人，机遇不等人！下载镜多多APP，你配眼镜我贴流量";
                                if (data.has("desc")) {
                                	desc = data.getString("desc");
                                }
                                // The final flag is true only when the dialog returned type 1.
                                new WXShare(getActivity()).sendReq(getActivity(),title,desc,url,icon,type == 1);
                                
                                hiddenLoadingView();
                                return;
                            }
                        } catch (Exception e) {
                        	e.printStackTrace();
                        }
                        // Reached when isSuccess rejects the response or parsing throws, for
                        // example when data has no share_url.
                        tipFailure();
                    }
                });
    }

    @Override
    public void update(Observable observable, Object data) {
        // Unchecked cast: the observed object must send a List of NewOrder. The views from
        // onCreateView must already exist, since emptyView and content are used directly.
        mOrders = (List<NewOrder>) data;
        if (mOrders == null || mOrders.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);

            // A new adapter is only set for a non-empty list; in the empty case the list is simply
            // hidden.
            content.setAdapter(new MyAdapter(this));
        }
    }

    /**
     * Binds one row per order and holds the fragment to reach its orders, inflater and activity.
     */
    class MyAdapter extends BaseAdapter {
        final OrderUncommentFragment fragment;

        MyAdapter(OrderUncommentFragment of) {
            super();
            this.fragment = of;
        }

        private class ViewHolder {
            TextView title;
            View share;
            View comment;
            LinearLayout images;
        }

        @Override
        public int getCount() {
            return fragment.mOrders == null ? 0 : fragment.mOrders.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the order; getView looks orders up by position
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rebuilds the thumbnail strip from scratch, because a recycled row still holds the
         * previous order's images. Each thumbnail is 70dp wide, with a 10dp left gap for all but
         * the first, so three items take 70+10+70+10+70 = 230dp. Every thumbnail is tagged with
         * the whole order, so tapping any of them opens the detail page for the order's product
         * id, not that item's.
         */
        private void addView(LinearLayout images, List<OrderItem> items,  NewOrder order) {
            images.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                OrderItem item = items.get(i);

                SelectableRoundedImageView roundedImage = new SelectableRoundedImageView(
                        fragment.context);
                roundedImage.setScaleType(ImageView.ScaleType.FIT_XY);
                LayoutParams layoutParams = new LayoutParams(
                        CommonUtils.dp2px(fragment.context, 70), LayoutParams.MATCH_PARENT);
                if (i != 0) {
                    layoutParams.leftMargin = CommonUtils.dp2px(fragment.context, 10);
                }
                roundedImage.setCornerRadiiDP(3, 3, 3, 3);
                roundedImage.setTag(order);
                roundedImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NewOrder order = (NewOrder) v.getTag();
                        Intent it = new Intent(fragment.getActivity(),
                                ProductDetailActivity.class);
                        it.putExtra("product", Integer.valueOf(order.getProductId()));
                        fragment.getActivity().startActivity(it);
                    }
                });
                ImageUtils.displayImage(item.getThumbnail(), roundedImage);
                images.addView(roundedImage, layoutParams);
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder stored in the view tag, so findViewById
            // runs only when a row is first inflated.
            ViewHolder holder = null;
            final NewOrder order = fragment.mOrders.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = fragment.mInflater.inflate(
                        R.layout.order_item_uncomment, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.share = convertView.findViewById(R.id.share);
                holder.comment = convertView.findViewById(R.id.comment);
                holder.images = (LinearLayout) convertView.findViewById(R.id.images);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(order.getProductName());
            // An order whose isShare is 1 hides the share button; any other value shows it.
            if (order.isShare() == 1) {
                holder.share.setVisibility(View.GONE);
            } else {
                holder.share.setVisibility(View.VISIBLE);
            }

            // Listeners are set on every bind, not only at inflation, so a recycled row acts on
            // its current order.
            holder.share.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    fragment.share(order);
                }
            });
            holder.comment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent comment = new Intent(fragment.getActivity(),
                            AddCommentActivity.class);
                    comment.putExtra("product_title", order.getProductName());
                    comment.putExtra("order_item_id", order.getOrderId());
                    comment.putExtra("product_id", order.getProductId());
                    // The thumbnails of every item in the order are sent to AddCommentActivity as
                    // one list.
                    ArrayList<String> data = new ArrayList<String>();
                    for (OrderItem item : order.getItem()) {
                    	
                    	//订单商品的缩略图放在首位
                    	if (order.getProductId().equals(String.valueOf(item.getProduct_id()))) {
                        	// Inserting at index 0 puts a matching item ahead of all others: items
                        	// A, B, C with B matching give [B, A, C]. If several items match, the
                        	// last one ends up first.
                        	data.add(0, item.getThumbnail());
                        } else {
                        	data.add(item.getThumbnail());
                        }                  }
                    comment.putExtra("product_icon", data);
                    fragment.getActivity().startActivityForResult(comment,
                            REQUEST_ADD_COMMENT);
                }
            });
       
            addView(holder.images, order.getItem(),  order);
            return convertView;
        }

    }
}
