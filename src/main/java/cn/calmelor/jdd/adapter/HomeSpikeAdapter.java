/*
 * Binds each Spike of the home flash-sale row, showing the sale price beside the struck-through
 * original price.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Spike;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

import totem.widget.SimpleBaseAdapter;

/**
 * 首页秒杀横排：商品图、名称、秒杀价和划掉的原价；点击由 Tab1Fragment 处理
 */
public class HomeSpikeAdapter extends SimpleBaseAdapter<Spike> {
    /**
     * List first, context second, the reverse order of the SimpleBaseAdapter constructor.
     */
    public HomeSpikeAdapter(List<Spike> spikes, Context context) {
        super(context, spikes, R.layout.item_home_spike);
    }

    @Override
    public void reuseItemView(int position, View convertView, ViewHolder holder) {
        // Example: a spike price of 49 and a price of 99 show as "¥49" and a struck "¥99".
        Spike spike = getItem(position);
        ((TextView) holder.getView(R.id.spike_prodouct_name)).setText(spike.getProduct_tittle());
        ((TextView) holder.getView(R.id.spike_prduct_new_price)).setText("¥" + spike.getSpike_price());
        // The flag is OR-ed into the existing paint flags so others stay set; every bind adds it
        // again, so recycled cells keep the strike-through.
        TextView oldPrice = holder.getView(R.id.spike_product_old_price);
        // 原价加删除线
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPrice.setText("¥" + spike.getPrice());
        ImageUtils.displayImage(spike.getProduct_image(), (ImageView) holder.getView(R.id.spike_product_image));
    }
}
