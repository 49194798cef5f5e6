/*
 * Grid adapter for features: each cell shows the feature's title and image, bound through the
 * ViewHolder supplied by SimpleBaseAdapter.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Feature;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

import totem.widget.SimpleBaseAdapter;

/**
 * 功能大全的网格：每格一张功能图和标题，点击由 FeatureMoreActivity 处理
 */
public class FeatureMoreAdapter extends SimpleBaseAdapter<Feature> {
    public FeatureMoreAdapter(Context context, List<Feature> dataList) {
        super(context, dataList, R.layout.activity_feature_more_item);
    }

    @Override
    public void reuseItemView(int position, View convertView, ViewHolder holder) {
        // Both views are set on every call, so a recycled cell never shows an earlier feature.
        Feature feature = getItem(position);
        ((TextView) holder.getView(R.id.feature_more_item_title)).setText(feature.getFunction_tittle());
        ImageUtils.displayImage(feature.getImage_url(), (ImageView) holder.getView(R.id.feature_more_item_image));
    }
}
