/*
 * Caches the layout, icon and label of one filter grid cell, so recycled cells skip view lookups.
 */
package cn.calmelor.jdd.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class FilterViewHolder {

	final FilterActivity activity;

	FilterViewHolder(FilterActivity a){
		this.activity = a;
	}

	LinearLayout layout;
	ImageView img;
	TextView bt;
}
