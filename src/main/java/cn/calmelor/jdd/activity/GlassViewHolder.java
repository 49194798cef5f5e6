/*
 * Caches the views of one lens row so MyGlassListViewAdapter can reuse a recycled row without
 * looking them up again.
 */
package cn.calmelor.jdd.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GlassViewHolder { // 镜片ViewHolder
	final ChooseGlassActivity activity;
	GlassViewHolder(ChooseGlassActivity activity) {
		this.activity = activity;
	}
	
	LinearLayout layout_main;
	TextView tv_name, tv_price, tv_degree;
	ImageView img_seleted;
}
