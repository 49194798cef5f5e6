package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Merchandise;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

/**
 * 首页周边商品横排：图片、名称、价格
 */
public class MerchandiseContentAdapter extends BaseAdapter {
    private List<Merchandise> merchandises;
    private Context context;

    public MerchandiseContentAdapter(List<Merchandise> merchandises, Context context) {
        this.merchandises = merchandises;
        this.context = context;
    }

    @Override
    public int getCount() {
        return merchandises.size();
    }

    @Override
    public Object getItem(int position) {
        return merchandises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_merchandise, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.merchandise_image);
            holder.name = (TextView) convertView.findViewById(R.id.merchandise_name);
            holder.price = (TextView) convertView.findViewById(R.id.merchandise_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Merchandise merchandise = merchandises.get(position);
        holder.name.setText(merchandise.getMerchandise_name());
        holder.price.setText("¥" + merchandise.getMerchandise_price());
        ImageUtils.displayImage(merchandise.getMerchandise_url(), holder.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name, price;
    }
}
