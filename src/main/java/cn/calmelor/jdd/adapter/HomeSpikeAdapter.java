package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Spike;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

/**
 * 首页秒杀横排：商品图、名称、秒杀价和划掉的原价；点击由 Tab1Fragment 处理
 */
public class HomeSpikeAdapter extends BaseAdapter {
    private List<Spike> spikes;
    private Context context;

    public HomeSpikeAdapter(List<Spike> spikes, Context context) {
        this.spikes = spikes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return spikes.size();
    }

    @Override
    public Object getItem(int position) {
        return spikes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_spike, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.spike_product_image);
            holder.name = (TextView) convertView.findViewById(R.id.spike_prodouct_name);
            holder.newPrice = (TextView) convertView.findViewById(R.id.spike_prduct_new_price);
            holder.oldPrice = (TextView) convertView.findViewById(R.id.spike_product_old_price);
            // 原价加删除线
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Spike spike = spikes.get(position);
        holder.name.setText(spike.getProduct_tittle());
        holder.newPrice.setText("¥" + spike.getSpike_price());
        holder.oldPrice.setText("¥" + spike.getPrice());
        ImageUtils.displayImage(spike.getProduct_image(), holder.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name, newPrice, oldPrice;
    }
}
