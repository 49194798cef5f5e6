/*
 * Holds one coupon row's views so the adapter looks them up once per inflated row; it also keeps
 * the activity that owns the list.
 */
package cn.calmelor.jdd.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class DiscountCouponViewHolder {
	final DiscountCouponActivity activity;
	LinearLayout layout;
	ImageView img_isSeletor;
	ImageView img_line;
	ImageView img_status;
	TextView tv_price;
	TextView tv_price_trip;
	TextView tv_name;
	TextView tv_time;
	DiscountCouponViewHolder(DiscountCouponActivity activity)
	{
	this.activity=activity;
	}
}
