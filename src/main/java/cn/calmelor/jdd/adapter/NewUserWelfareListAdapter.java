package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Product;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

import totem.widget.SimpleBaseAdapter;

/**
 * 新用户福利商品列表：图片、名称、价格、月销量；点击由 NewUserWelfareActivity 处理
 */
public class NewUserWelfareListAdapter extends SimpleBaseAdapter<Product> {
	public NewUserWelfareListAdapter(List<Product> products, Context context) {
		super(context, products, R.layout.item_new_user_welfare);
	}

	@Override
	public void reuseItemView(int position, View convertView, ViewHolder holder) {
		Product product = getItem(position);
		((TextView) holder.getView(R.id.new_user_welfare_item_name)).setText(product.getName());
		((TextView) holder.getView(R.id.new_user_welfare_item_price)).setText("¥" + product.getPrice());
		((TextView) holder.getView(R.id.new_user_welfare_item_sales)).setText("月销" + product.getSales_month() + "笔");
		ImageUtils.displayImage(product.getImage_url(), (ImageView) holder.getView(R.id.new_user_welfare_item_image));
	}
}
