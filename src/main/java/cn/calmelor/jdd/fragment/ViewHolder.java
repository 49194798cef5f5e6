/*
 * Caches the row views found by ListViewAdapter, so recycled rows skip findViewById.
 */
package cn.calmelor.jdd.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView img_check;
    ImageView img_product;
    TextView tv_title;
    TextView tv_color;
    TextView tv_size;
    TextView tv_price;

    ImageView img_minus;
    ImageView img_plus;
    TextView tv_count;


    /**
     * Set only for the lens layout; null in holders of frame-only rows.
     */
    ImageView img_glass;
    TextView tv_glass_name;
    TextView tv_glass_price;
    TextView tv_examine_name;

    TextView tv_des;

    final MainTab4Fragment fragment;

    ViewHolder(MainTab4Fragment mainTab4Fragment) {
        fragment = mainTab4Fragment;
    }
}
