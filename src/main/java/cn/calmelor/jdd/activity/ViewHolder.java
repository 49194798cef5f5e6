/*
 * Caches one list row's views so MyListViewAdapter can rebind recycled rows without repeated
 * lookups.
 */
package cn.calmelor.jdd.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
    final SelectGlassActivity activity;
    ImageView img_isSelected;
    TextView tv_name;
    TextView tv_refractive_index;
    TextView tv_degrees;
    TextView tv_price;

    ViewHolder(SelectGlassActivity activity) {
        this.activity = activity;
    }
}
