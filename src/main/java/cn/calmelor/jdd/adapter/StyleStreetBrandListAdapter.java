/*
 * Adapter for a product list in which each item works in one of two modes. When an item's
 * visibility flag is set, tapping its row toggles a check mark and updates a shared list of
 * selected product ids; otherwise the tap opens ProductDetailActivity for that product. After each
 * toggle the whole id list is handed to the registered OnStyleStreetBrandListListener, if one is
 * set. Rows show name, monthly sales, price, delivery fee and a square image sized from the screen
 * width, and are recycled through a ViewHolder kept in the row's tag.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.entity.JianJiao;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.ArrayList;

public class StyleStreetBrandListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the product ids, as strings, of the items currently checked. The same list object
	 * lasts for the adapter's lifetime and is passed on every listener call.
	 */
	private ArrayList<String> list;
	private int mPriceTextSize;
	private ArrayList<JianJiao> dataList;
	public	OnStyleStreetBrandListListener onStyleStreetBrandListListener ;
	
	public void setOnStyleStreetBrandListListener (OnStyleStreetBrandListListener onStyleStreetBrandListListener){
		this.onStyleStreetBrandListListener = onStyleStreetBrandListListener;
	}
	public StyleStreetBrandListAdapter(Context context, ArrayList<JianJiao> mdataList) {
		this.mContext = context;
		mPriceTextSize = mContext.getResources().getDimensionPixelOffset(
				R.dimen.activity_jianjiao_item_price_text_size);
		this.dataList = mdataList;
		list = new ArrayList<>();
	}

	/**
	 * Receives the full list of selected ids after each check or uncheck.
	 */
	public interface OnStyleStreetBrandListListener {
		void onStyleStreetBrand(ArrayList<String> datalist);
	}
	
	@Override
	public int getCount() {
		return dataList!=null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final JianJiao product = dataList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_style_street_brand_list_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.most_hot_item_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.most_hot_item_tv_name);
			holder.tv_sales_month = (TextView) convertView.findViewById(R.id.most_hot_item_tv_sales);
			holder.tv_price = (TextView) convertView.findViewById(R.id.most_hot_item_tv_price);
			holder.delivery_fee = (TextView) convertView.findViewById(R.id.most_hot_item_tv_delivery_fee);
			holder.isCheck = (ImageView) convertView.findViewById(R.id.most_hot_item_tv_isCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The check icon shows only for items in selection mode; INVISIBLE keeps its space in the
		// layout otherwise.
		if(product.isVisibility()){
			holder.isCheck.setVisibility(View.VISIBLE);
		}else{
			holder.isCheck.setVisibility(View.INVISIBLE);
		}
		holder.tv_title.setText(product.getName());
		holder.tv_sales_month.setText(product.getSales_month()+"笔");
		holder.tv_price.setText("" + product.getPrice());
		// The delivery fee is formatted into the placeholder of a string resource.
		holder.delivery_fee.setText(mContext.getResources().getString(R.string.zhesi_item_tv_delivery_fee,product.getDelivery_fee()));
		if (product.isSelected()) {
			holder.isCheck.setImageResource(R.drawable.ic_try_wear_checked);
		} else {
			holder.isCheck.setImageResource(R.drawable.ic_try_wear_not_check);
		}
		scaleImage(holder.imageView);
		ImageUtils.displayImage(product.getImage_url(),holder.imageView);
		final ViewHolder holder1 = holder;
		// The listener is rebound on every call, so a recycled row acts on the product it now
		// shows. The selected flag is stored on the product itself, so the check state survives
		// recycling.
		convertView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(product.isVisibility()){
				if (product.isSelected()) {
					holder1.isCheck.setImageResource(R.drawable.ic_try_wear_not_check);
					product.setSelected(false);
					list.remove(String.valueOf(product.getProduct_id()));
					if (onStyleStreetBrandListListener != null) {
						onStyleStreetBrandListListener.onStyleStreetBrand(list);
					}
				}else {
					holder1.isCheck.setImageResource(R.drawable.ic_try_wear_checked);
					product.setSelected(true);
					// The contains check keeps each id in the list at most once.
					if (!list.contains(String.valueOf(product.getProduct_id()))) {
						list.add(String.valueOf(product.getProduct_id()));
					}
					if (onStyleStreetBrandListListener != null) {
						onStyleStreetBrandListListener.onStyleStreetBrand(list);
					}
				}
			}else{
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				intent.putExtra("product", product.getProduct_id());
				mContext.startActivity(intent);
			}
		}
		});
		return convertView;
	}
	
	/**
	 * Both sides are set to 246/640 of the screen width, so the image is square: on a 1080 px
	 * screen, 1080*246/640 = 415 px each way.
	 */
	private void scaleImage(ImageView img) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img .getLayoutParams();
		int width = CommonUtils.getScreentWidth(mContext);
		int height = width * 246 / 640;
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(height, height);
		} else {
			layoutParams.height = height;
			layoutParams.width = height;
		}
		img.setLayoutParams(layoutParams);
	}

	class ViewHolder {
		private ImageView imageView;
		private TextView tv_title;
		private TextView tv_sales_month;
		private TextView tv_price;
		private TextView delivery_fee;
		private ImageView isCheck;
	}

}
