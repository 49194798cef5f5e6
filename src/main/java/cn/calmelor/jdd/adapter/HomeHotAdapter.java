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
 * 首页热卖网格：图片、名称、材质、镜片、价格、月销量；点击由 Tab1Fragment 处理
 */
public class HomeHotAdapter extends BaseAdapter {
    private List<Product> products;
    private Context context;

    public HomeHotAdapter(List<Product> products, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_hot, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.hot_image);
            holder.name = (TextView) convertView.findViewById(R.id.hot_name);
            holder.material = (TextView) convertView.findViewById(R.id.hot_material);
            holder.lense = (TextView) convertView.findViewById(R.id.hot_lense);
            holder.price = (TextView) convertView.findViewById(R.id.hot_price);
            holder.sale = (TextView) convertView.findViewById(R.id.hot_sale);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Product product = products.get(position);
        holder.name.setText(product.getName());
        holder.material.setText(product.getProduct_material());
        holder.lense.setText(product.getGlass_lenss());
        holder.price.setText("¥" + product.getPrice());
        holder.sale.setText("月销" + product.getSales_month() + "笔");
        ImageUtils.displayImage(product.getImage_url(), holder.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name, material, lense, price, sale;
    }
}
