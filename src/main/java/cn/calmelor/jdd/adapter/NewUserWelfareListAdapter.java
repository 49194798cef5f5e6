package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Product;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

/**
 * 新用户福利商品列表：图片、名称、价格、月销量；点击由 NewUserWelfareActivity 处理
 */
public class NewUserWelfareListAdapter extends BaseAdapter {
	private List<Product> products;
	private Context context;

	public NewUserWelfareListAdapter(List<Product> products, Context context) {
		this.products = products;
		this.context = context;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_new_user_welfare, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.new_user_welfare_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.new_user_welfare_item_name);
			holder.price = (TextView) convertView.findViewById(R.id.new_user_welfare_item_price);
			holder.sales = (TextView) convertView.findViewById(R.id.new_user_welfare_item_sales);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = products.get(position);
		holder.name.setText(product.getName());
		holder.price.setText("¥" + product.getPrice());
		holder.sales.setText("月销" + product.getSales_month() + "笔");
		ImageUtils.displayImage(product.getImage_url(), holder.image);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name, price, sales;
	}
}
