package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Feature;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

/**
 * 功能大全的网格：每格一张功能图和标题，点击由 FeatureMoreActivity 处理
 */
public class FeatureMoreAdapter extends BaseAdapter {
    private Context context;
    private List<Feature> dataList;

    public FeatureMoreAdapter(Context context, List<Feature> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_feature_more_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.feature_more_item_image);
            holder.title = (TextView) convertView.findViewById(R.id.feature_more_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Feature feature = dataList.get(position);
        holder.title.setText(feature.getFunction_tittle());
        ImageUtils.displayImage(feature.getImage_url(), holder.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title;
    }
}
