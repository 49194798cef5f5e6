/*
 * Adapter that feeds a list view of order items, inflating one row per item with a product image
 * and, only when the list holds exactly one item, the product name. Rows are recycled through a
 * ViewHolder kept in each row's tag. Each image click is handed to the owning OrderListActivity,
 * which finds the clicked OrderItem in the image view's tag.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.OrderListActivity;
import cn.calmelor.jdd.entity.OrderItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SimpleOrderItmeListAdapter extends
		BaseAdapter {
	private ArrayList<OrderItem> orderItems;
	private Context context;
	private OrderListActivity activity;
	private ImageLoader imageLoader = ImageLoader
			.getInstance();

	class ViewHolder {
		TextView shopInfoText;
		ImageView shopIconView;
	}

	public SimpleOrderItmeListAdapter() {
		
	}
	
	/**
	 * The activity serves as the click listener for every row image, and the list is kept by
	 * reference, so later changes to it show up in the next getView calls.
	 */
	public SimpleOrderItmeListAdapter(ArrayList<OrderItem> orderItems, Context context
			, OrderListActivity activity) {
		this.orderItems = orderItems;
		this.context = context;
		this.activity = activity;
	}

	public int getCount() {
		return orderItems.size();
	}

	public Object getItem(int position) {
		return orderItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView,
			ViewGroup parent) {
		OrderItem orderItem = orderItems.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(
							R.layout.item_orderlist_withtext,
							null);
			viewHolder.shopInfoText = (TextView) convertView
					.findViewById(R.id.item_orderlist_pruduct_text);
			viewHolder.shopIconView = (ImageView) convertView
					.findViewById(R.id.item_orderlist_pruduct_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A single item shows its name beside the image; with two or more items the text view is
		// hidden instead.
		if (orderItems.size() == 1) {
			viewHolder.shopInfoText.setText(orderItem
					.getProduct_name());
		} else if (orderItems.size() > 1) {
			viewHolder.shopInfoText
					.setVisibility(View.GONE);
		}
		imageLoader.displayImage(
				orderItem.getThumbnail(),
				viewHolder.shopIconView);
		viewHolder.shopIconView
				.setOnClickListener(activity);
		// The image carries its own OrderItem, separate from the ViewHolder in the row's tag, so
		// the activity's onClick can tell which item was tapped.
		viewHolder.shopIconView.setTag(orderItem);
		return convertView;
	}
}
