/*
 * Binds each DiscountCoupon in the activity's list_discount to a recycled row. The coupon's status
 * sets the colours, background, status stamp and divider bitmap, and a check box appears only for
 * order-mode coupons. In order mode each row also gets a click listener that keeps the choice to a
 * single coupon. It writes the chosen amount and code straight into the activity's fields and
 * redraws through the activity's adapter.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.DiscountCoupon;

import java.util.List;

class MyDiscountCouponAdapterOrder extends BaseAdapter {
	Context mContext;
	LayoutInflater mInfater;
	final DiscountCouponActivity activity;
	List<DiscountCoupon> list;
	/**
	 * li is kept by reference, so the activity's in-place changes to list_discount show after
	 * notifyDataSetChanged; it is expected to hold DiscountCoupon items.
	 */
	public MyDiscountCouponAdapterOrder(DiscountCouponActivity activity,Context context,List li) {
		this.activity=activity;
		mContext=context;
		list=li;
		mInfater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Equals the list size; an empty list gives 0 rows.
		return list.size()>0?list.size():0;
	}

	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is refilled.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DiscountCoupon coupon= list.get(position);
		DiscountCouponViewHolder holder=null;
		// Views are looked up once per inflated row and stored as the row's tag, so a recycled row
		// reuses its holder.
		if (convertView==null) {
			holder=new DiscountCouponViewHolder(activity);
			convertView = mInfater.inflate(R.layout.discount_coupon_new_item, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_item_discount_coupon_main);
			holder.img_isSeletor = (ImageView) convertView.findViewById(R.id.img_seletor_discount_coupon);
			holder.img_line = (ImageView) convertView.findViewById(R.id.img_line_order_discount_coupon);
			holder.img_status = (ImageView) convertView.findViewById(R.id.tv_status_discount_coupon);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price_discount_coupon);
			holder.tv_price_trip = (TextView) convertView.findViewById(R.id.tv_price_discount_coupon_trip);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_discount_coupon);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_discount_coupon);
			convertView.setTag(holder);
		}else{
			holder = (DiscountCouponViewHolder) convertView.getTag();
		}
		
			if (coupon.isOrder()==true) {
				holder.img_isSeletor.setVisibility(View.VISIBLE);
			}else {
				holder.img_isSeletor.setVisibility(View.GONE);
			}
		  
			  //选中状态
				if (coupon.isSeletor()==true) {
					holder.img_isSeletor.setImageResource(R.drawable.discount_coupon_isselect_select);
				}else {
					holder.img_isSeletor.setImageResource(R.drawable.discount_coupon_isselect_unselect);
				}
		      
		      // Status 0 or 20 draws a usable coupon, with the name in brackets and the
		      // bitmap_cut_has divider, and hides the stamp. Statuses 40 and 80 draw a spent look
		      // with the used or expired stamp and bitmap_cut_vail. Any other status sets none of
		      // these, so the row keeps whatever it showed before.
		      if (coupon.getStatus().equals("0")||coupon.getStatus().equals("20"))//有效,没有使用
		    	  {
		    	 holder.layout.setBackgroundResource(R.drawable.has_bg);
		    	 holder.tv_price.setTextColor(activity.getResources().getColor(R.color.discount_coupon_unuse_tv_bg));
		    	 holder.tv_price.setText(""+coupon.getAmount());
		    	 holder.tv_price_trip.setTextColor(activity.getResources().getColor(R.color.discount_coupon_unuse_tv_bg));
		    	 holder.tv_name.setText("【"+coupon.getPromotion_name()+"】");
		    	 holder.tv_time.setTextColor(activity.getResources().getColor(R.color.discount_coupon_unuse_tv_bg));
		    	 holder.tv_time.setText("有效期至："+coupon.getEnd_time());
		    	 holder.img_status.setVisibility(View.GONE);
		    	 holder.img_line.setImageBitmap(activity.bitmap_cut_has);
		     }else{
		    	 if (coupon.getStatus().equals("40")) {//已使用
		    	 holder.layout.setBackgroundResource(R.drawable.vail_bg);
		    	 holder.tv_price.setTextColor(activity.getResources().getColor(R.color.discount_coupon_use_tv_bg));
		    	 holder.tv_price.setText(""+coupon.getAmount());
		    	 holder.tv_price_trip.setTextColor(activity.getResources().getColor(R.color.discount_coupon_use_tv_bg));
		    	 holder.tv_name.setText(coupon.getPromotion_name());
		    	 holder.tv_time.setTextColor(activity.getResources().getColor(R.color.discount_coupon_use_tv_bg));
		    	 holder.tv_time.setText("有效期至："+coupon.getEnd_time());
		    	 holder.img_status.setVisibility(View.VISIBLE);
		    	 holder.img_status.setImageResource(R.drawable.yishiyong);
		    	 holder.img_line.setImageBitmap(activity.bitmap_cut_vail);
		    	 }else if (coupon.getStatus().equals("80")) {//已过期
		    		 holder.layout.setBackgroundResource(R.drawable.vail_bg);
		    		 holder.tv_price.setTextColor(activity.getResources().getColor(R.color.discount_coupon_use_tv_bg));
			    	 holder.tv_price.setText(""+coupon.getAmount());
			    	 holder.tv_price_trip.setTextColor(activity.getResources().getColor(R.color.discount_coupon_use_tv_bg));
			    	 holder.tv_name.setText(coupon.getPromotion_name());
			    	 holder.tv_time.setTextColor(activity.getResources().getColor(R.color.discount_coupon_use_tv_bg));
			    	 holder.tv_time.setText("有效期至："+coupon.getEnd_time());
			    	 holder.img_status.setVisibility(View.VISIBLE);
			    	 holder.img_status.setImageResource(R.drawable.yiguoqi);
			    	 holder.img_line.setImageBitmap(activity.bitmap_cut_vail);
				}
		    	 }
			 // Only order-mode rows get a listener. It captures this row's coupon and position,
			 // and a new one is set on each bind, so a recycled row never acts for its old coupon.
			 if (coupon.isOrder()==true) {//来自订单的价格列表
				 convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						  // Tapping the chosen coupon clears every selection, zeroes the amount,
						  // empties the code and hides the confirm button. Tapping any other row
						  // selects only that position: with three rows, tapping position 1 gives
						  // the flags false, true, false and stores that coupon's amount and code.
						  if (coupon.isSeletor()==true) {//如果选中，则需要取消
								activity.isSeletor=false;
								activity.bt_seletor_ok.setVisibility(View.GONE);
								for( int i=0;i<activity.list_discount.size();i++ ){
									activity.list_discount.get(i).setSeletor(false);
								}
								activity.f_amount=0;//选中的优惠券金额
								activity.str_promotion_code = "";//选中的优惠券码promotion_code
								activity.adapterOrder.notifyDataSetChanged();
						    	}else {//没有选中的，需要选中
								activity.isSeletor = true;
								activity.bt_seletor_ok.setVisibility(View.VISIBLE);
								for( int i=0;i<activity.list_discount.size();i++ ){
									if (position == i) {//当前选中的
										activity.list_discount.get(i).setSeletor(true);
									}else {
										activity.list_discount.get(i).setSeletor(false); 
									}
								}
								activity.f_amount=coupon.getAmount();//选中的优惠券金额
								activity.str_promotion_code = coupon.getPromotion_code();//选中的优惠券码promotion_code
								activity.adapterOrder.notifyDataSetChanged();
							}
						}
					});
			 }
			return convertView;
	}

}
