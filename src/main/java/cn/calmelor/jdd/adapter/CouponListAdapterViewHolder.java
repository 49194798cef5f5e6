/*
 * Holds the views of one coupon row; CouponListAdapter.getView fills it once per inflated row and
 * keeps it in the row's tag for reuse.
 */
package cn.calmelor.jdd.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CouponListAdapterViewHolder{
    final CouponListAdapter adapter;

    TextView titleView;
    TextView priceView;
    TextView descView;
    TextView startView;
    TextView endView;
    TextView couponState;
    ImageView alreadyGetImage;
    RelativeLayout coupon_get;


    CouponListAdapterViewHolder(CouponListAdapter adapter){
        this.adapter = adapter;
    }
}
