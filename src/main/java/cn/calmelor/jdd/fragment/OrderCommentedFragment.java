/*
 * Shows a list of orders that can still be commented on: each row gives the product name, a
 * comment button and a horizontal strip of item thumbnails. Orders arrive either through the
 * arguments bundle built by newInstance and read in onCreate, or later through the Observer
 * callback update, which swaps the list and installs a new adapter. The adapter reads mOrders and
 * mInflater through its fragment reference, so both must be set before the list asks for rows.
 * Tapping the button opens the comment screen and tapping a thumbnail opens the product detail,
 * each for the order bound to that row.
 */
package cn.calmelor.jdd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.MyCommentActivity;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.entity.NewOrder;
import cn.calmelor.jdd.entity.OrderItem;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import totem.app.BaseFragment;

public class OrderCommentedFragment extends BaseFragment implements Observer {

    /**
     * Bundle key under which newInstance stores the order list and onCreate reads it back.
     */
    private static final String ARG_ORDERS = "orders";

    /**
     * Kept from onCreateView so the adapter can inflate rows; null until the view is created.
     */
    LayoutInflater mInflater;
    /**
     * May be null when no arguments were given; every check treats null the same as an empty list.
     */
    List<NewOrder> mOrders;

    private ListView content;

    private View emptyView;

    private void initViews(View view) {
        ((TextView) view.findViewById(R.id.empty_hint)).setText("目前没有可评价订单");
        content = (ListView) view.findViewById(R.id.list_data);
        emptyView = view.findViewById(R.id.empty_layout);
        // Both a null list and an empty one take the else branch and show only the empty hint.
        if(mOrders != null && mOrders.size() > 0){
            emptyView.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
        content.setAdapter(new MyAdapter(this));
    }

    class MyAdapter extends BaseAdapter {

        /**
         * Kept so getCount and getView read the fragment's current mOrders and mInflater rather
         * than a copy taken at construction.
         */
        final OrderCommentedFragment fragment;

        MyAdapter(OrderCommentedFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return fragment.mOrders == null ? 0 : fragment.mOrders.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself, not the order; getView fetches the order from the fragment
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewOrder order = fragment.mOrders.get(position);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = fragment.mInflater.inflate(R.layout.order_commented_item, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.comment = convertView.findViewById(R.id.enter_comment);

                holder.images = (LinearLayout) convertView.findViewById(R.id.images_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(order.getProductName());
            // The order travels as the button's tag and is read back in onClick because rows are
            // recycled; each getView overwrites the tag, so a tap always opens the order now shown
            // in that row.
            holder.comment.setTag(order);
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(fragment.getActivity(), MyCommentActivity.class);
                    NewOrder order = (NewOrder) v.getTag();
                    intent.putExtra("product_id", order.getProductId());
                    intent.putExtra("order_no", order.getOrderNo());
                    fragment.startActivity(intent);
                }
            });
            addView(holder.images, order.getItem(),order);

            return convertView;
        }

        private void addView(LinearLayout layout, List<OrderItem> items, final NewOrder order){
            // Clearing first keeps a recycled row from still showing thumbnails of the order it
            // held before.
            layout.removeAllViews();
            for (int i = 0; i< items.size(); i++){
                final OrderItem mItem = items.get(i);
                SelectableRoundedImageView imageView = new SelectableRoundedImageView(fragment.context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each thumbnail is 70 dp wide and as tall as the strip; every one after the first
                // gets a 10 dp left margin, so three items take 70 + 80 + 80 = 230 dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        CommonUtils.dp2px(fragment.context, 70),
                        LinearLayout.LayoutParams.MATCH_PARENT);
                if(i != 0){
                    params.leftMargin = CommonUtils.dp2px(fragment.context, 10);
                }
                imageView.setCornerRadiiDP(3,3,3,3);
                // Every thumbnail in the row carries the same order, so any of them opens that
                // order's product, not a page for its own item.
                imageView.setTag(order);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewOrder order = (NewOrder) v.getTag();
                        Intent intent = new Intent(fragment.getActivity(), ProductDetailActivity.class);
                        intent.putExtra("product", Integer.valueOf(order.getProductId()));
                        fragment.getActivity().startActivity(intent);
                    }
                });
                ImageUtils.displayImage(mItem.getThumbnail(),imageView);
                layout.addView(imageView,params);
            }

        }

        class ViewHolder {
            TextView title;
            View comment;
            LinearLayout images;
        }
    }

    /**
     * Packs the orders into the arguments bundle so onCreate can restore them from getArguments.
     */
    public static OrderCommentedFragment newInstance(ArrayList<NewOrder> orders) {
        OrderCommentedFragment fragment = new OrderCommentedFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_ORDERS, orders);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOrders = getArguments().getParcelableArrayList(ARG_ORDERS);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = mInflater.inflate(R.layout.common_empty_list, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Needs onCreateView to have run first, since it touches the views that initViews assigns;
        // a null or empty list shows the empty hint.
        mOrders = (List<NewOrder>) data;
        if(mOrders != null && mOrders.size() > 0){
            emptyView.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
        content.setAdapter(new MyAdapter(this));
    }
}
