/*
 * Holds the views of one record row: the first five text views and img_selected belong to the text
 * layout, the rest to the photo layout, and each row fills only one set.
 */
package cn.calmelor.jdd.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class OptometryViewHolder { // 验光单ViewHolder
	final ChooseGlassActivity activity;
	OptometryViewHolder(ChooseGlassActivity activity) {
		this.activity = activity;
	}
	
	TextView tv_name, tv_left_degree_top, tv_left_degree_bottom,
			tv_right_degree_top, tv_right_degree_bottom;
	ImageView img_selected;

	TextView tv_name_has_img;
	ImageView img_pic, img_selected_has_img;
	RelativeLayout layout;
}
