package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Merchandise;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

import totem.widget.SimpleBaseAdapter;

/**
 * 首页周边商品横排：图片、名称、价格
 */
public class MerchandiseContentAdapter extends SimpleBaseAdapter<Merchandise> {
    public MerchandiseContentAdapter(List<Merchandise> merchandises, Context context) {
        super(context, merchandises, R.layout.item_home_merchandise);
    }

    @Override
    public void reuseItemView(int position, View convertView, ViewHolder holder) {
        Merchandise merchandise = getItem(position);
        ((TextView) holder.getView(R.id.merchandise_name)).setText(merchandise.getMerchandise_name());
        ((TextView) holder.getView(R.id.merchandise_price)).setText("¥" + merchandise.getMerchandise_price());
        ImageUtils.displayImage(merchandise.getMerchandise_url(), (ImageView) holder.getView(R.id.merchandise_image));
    }
}
