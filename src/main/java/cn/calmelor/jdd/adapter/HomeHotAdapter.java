/*
 * Binds each Product of the home hot-sale grid to its cell, turning price and monthly sales into
 * display strings.
 */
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
 * 首页热卖网格：图片、名称、材质、镜片、价格、月销量；点击由 Tab1Fragment 处理
 */
public class HomeHotAdapter extends SimpleBaseAdapter<Product> {
    /**
     * Takes the list before the context, the reverse of the SimpleBaseAdapter constructor it
     * forwards to.
     */
    public HomeHotAdapter(List<Product> products, Context context) {
        super(context, products, R.layout.item_home_hot);
    }

    @Override
    public void reuseItemView(int position, View convertView, ViewHolder holder) {
        // A price of 59 shows as "¥59" and monthly sales of 12 as "月销12笔"; values are concatenated
        // exactly as Product returns them.
        Product product = getItem(position);
        ((TextView) holder.getView(R.id.hot_name)).setText(product.getName());
        ((TextView) holder.getView(R.id.hot_material)).setText(product.getProduct_material());
        ((TextView) holder.getView(R.id.hot_lense)).setText(product.getGlass_lenss());
        ((TextView) holder.getView(R.id.hot_price)).setText("¥" + product.getPrice());
        ((TextView) holder.getView(R.id.hot_sale)).setText("月销" + product.getSales_month() + "笔");
        ImageUtils.displayImage(product.getImage_url(), (ImageView) holder.getView(R.id.hot_image));
    }
}
