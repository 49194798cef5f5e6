/*
 * Builds list rows for JianJiao products with a hand-written ViewHolder kept in each row's tag,
 * and attaches a fresh click listener per bind that captures that row's product and holder.
 * Selection lives in two places that clicks keep in step: the selected flag on each JianJiao and
 * the id list held here. A click toggles both and redraws only the tapped check icon, without
 * notifying the adapter; the listener then receives the adapter's own list object each time, not a
 * copy.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.entity.JianJiao;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.TextHelper;

import java.util.ArrayList;

/**
 * 尖叫专区 / 潮品的商品列表。选择试戴模式（商品 isVisibility 为 true）下点击切换勾选，
 * 并把已选商品 id 回调给 OnTryWearListener；否则进入商品详情。
 * isSelection 为 true 的商品（从别处带入的商品）整行高亮。
 */
public class JianJiaoAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Pixel size read once from a dimension resource and applied to the ¥ sign of every price.
	 */
	private int mPriceTextSize;
	private ArrayList<JianJiao> dataList;
	/** 已选商品 id（字符串），按点击顺序，无重复 */
	private ArrayList<String> list;
	private OnTryWearListener onTryWearListener;

	public JianJiaoAdapter(Context context, ArrayList<JianJiao> dataList) {
		this.mContext = context;
		mPriceTextSize = context.getResources().getDimensionPixelOffset(R.dimen.activity_jianjiao_item_price_text_size);
		this.dataList = dataList;
		list = new ArrayList<>();
	}

	public void setOnTryWearListener(OnTryWearListener onTryWearListener) {
		this.onTryWearListener = onTryWearListener;
	}

	/**
	 * 每次勾选变化后回调当前已选的商品 id 列表
	 */
	public interface OnTryWearListener {
		void onTryWear(ArrayList<String> list);
	}

	@Override
	public int getCount() {
		// A null data list counts as empty.
		return dataList != null ? dataList.size() : 0;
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
		final JianJiao product = dataList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_jianjiao_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.activity_jianjiao_item_image);
			holder.tv_title = (TextView) convertView.findViewById(R.id.jianjiao_item_tv_title);
			holder.tv_des = (TextView) convertView.findViewById(R.id.jianjiao_item_tv_des);
			holder.tv_price = (TextView) convertView.findViewById(R.id.activity_jianjiao_item_price);
			holder.tv_sales_month = (TextView) convertView.findViewById(R.id.jianjiao_item_tv_sales);
			holder.delivery_fee = (TextView) convertView.findViewById(R.id.jianjiao_item_tv_delivery_fee);
			holder.isCheck = (ImageView) convertView.findViewById(R.id.jianjiao_item_img_isCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every visual state is set on each bind, because a recycled row still carries the
		// previous product's background and icon.
		convertView.setBackgroundColor(product.isSelection() ? Color.rgb(255, 240, 240) : Color.WHITE);
		// INVISIBLE rather than GONE keeps the check icon's space, so the row layout does not
		// shift between modes.
		holder.isCheck.setVisibility(product.isVisibility() ? View.VISIBLE : View.INVISIBLE);
		holder.isCheck.setImageResource(product.isSelected() ? R.drawable.ic_try_wear_checked : R.drawable.ic_try_wear_not_check);
		holder.tv_title.setText(product.getName());
		holder.tv_des.setText(product.getAd_word());
		// ¥ 符号用小字号
		TextHelper.setTextViewSize(mPriceTextSize, holder.tv_price, "¥" + product.getPrice(), 0, 1);
		holder.tv_sales_month.setText(product.getSales_month() + "笔");
		// Fills the delivery-fee string resource with the fee as text.
		holder.delivery_fee.setText(mContext.getResources().getString(R.string.most_hot_item_tv_delivery_fee, String.valueOf(product.getDelivery_fee())));
		ImageUtils.displayImage(product.getImage_url(), holder.imageView);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (product.isVisibility()) {
					// The id is a String, so list.remove below calls remove(Object) and drops the
					// matching entry rather than an index.
					String id = String.valueOf(product.getProduct_id());
					if (product.isSelected()) {
						product.setSelected(false);
						holder.isCheck.setImageResource(R.drawable.ic_try_wear_not_check);
						list.remove(id);
					} else {
						product.setSelected(true);
						holder.isCheck.setImageResource(R.drawable.ic_try_wear_checked);
						// Guards against a duplicate id. Example: tapping products 5, 8, then 5
						// again leaves the list as ["8"].
						if (!list.contains(id)) {
							list.add(id);
						}
					}
					if (onTryWearListener != null) {
						onTryWearListener.onTryWear(list);
					}
				} else {
					// Outside try-wear mode the product id goes to ProductDetailActivity under the
					// "product" extra.
					Intent intent = new Intent(mContext, ProductDetailActivity.class);
					intent.putExtra("product", product.getProduct_id());
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView tv_title;
		TextView tv_des;
		TextView tv_price;
		TextView tv_sales_month;
		TextView delivery_fee;
		ImageView isCheck;
	}
}
