/*
 * Shows search results as rows of image, name and price, and opens ProductDetailActivity for a
 * tapped product, passing its id under the extra key product. Rows are recycled through
 * ViewHolder, and the click listener is rebuilt on each bind around the row's current product.
 * setData only swaps the list reference, so the caller has to call notifyDataSetChanged for new
 * results to appear.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.entity.SearchReusltProduct;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 搜索结果列表的Adapter
 */
public class SearchResultAdapter extends BaseAdapter {
	/**
	 * 上下文对象
	 */
	Context mContext;
	/**
	 * 数据
	 */
	List<SearchReusltProduct> mList;
	/**
	 * 布局填充器
	 */
	LayoutInflater mInflater;

	public SearchResultAdapter(Context mContext, List<SearchReusltProduct> mList) {
		this.mContext = mContext;
		this.mList = mList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Yields the list size; the comparison returns 0 only when the size is already 0.
		return mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the product itself.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final SearchReusltProduct product = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.fragment_search_result_item, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.search_name);
			holder.tv_prive = (TextView) convertView
					.findViewById(R.id.search_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Glide.with(mContext).load(product.getImage_url()).placeholder(R.drawable.ic_launcher).into(holder.imageView);
		holder.tv_name.setText(product.getProduct_name());
		// Concatenating with an empty string hands setText a CharSequence whatever type the price
		// has.
		holder.tv_prive.setText(product.getProduct_price() + "");
		// The listener captures the final product, so a recycled row opens the product it now
		// shows.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Intent_product_detail = new Intent(mContext, ProductDetailActivity.class);
				Intent_product_detail.putExtra("product", product.getProduct_id());
				mContext.startActivity(Intent_product_detail);
			}
		});
		return convertView;
	}

	public void setData(List<SearchReusltProduct> list) {
		this.mList = list;
	}

	/**
	 * Holds the row's views, found once at inflation and kept as the row's tag.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView tv_des;
		TextView tv_name;
		TextView tv_number;
		TextView tv_prive;
		View over;
	}
}
