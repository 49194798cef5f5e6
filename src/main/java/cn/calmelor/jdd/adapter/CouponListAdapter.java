/*
 * Backs a coupon list in which each row shows a title, price, description, start and end dates,
 * and a claim area whose clicks go to the CouponActivity passed in. getView reuses a recycled row
 * through the holder kept in the row's tag, or inflates a new row and builds the holder. It then
 * binds the coupon at that position. The claim area's tag is set to the row position, so the
 * shared click handler can tell the rows apart.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.CouponActivity;
import cn.calmelor.jdd.entity.Coupon;
import cn.calmelor.jdd.utils.DateUtils;

import java.util.List;

public class CouponListAdapter extends BaseAdapter{
    private List<Coupon> coupons;
    private Context context;
    private CouponActivity activity;

    public CouponListAdapter(List<Coupon> entries, Context context, CouponActivity activity){
        this.coupons = entries;
        this.context = context;
        this.activity = activity;
    }
    @Override
    public int getCount(){
        // There is no null check here, so the list passed in must not be null.
        return coupons.size();
    }
    @Override
    public Object getItem(int position){
        return coupons.get(position);
    }
    @Override
    public long getItemId(int position){
        // The row id is simply the position.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        final Coupon mCoupon = coupons.get(position);
        CouponListAdapterViewHolder holder = null;
        if(convertView == null){
            holder = new CouponListAdapterViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_list, null);
            holder.titleView = (TextView)convertView.findViewById(R.id.coupon_title);
            holder.priceView = (TextView)convertView.findViewById(R.id.coupon_price);
            holder.descView = (TextView)convertView.findViewById(R.id.coupon_desc);
            holder.startView = (TextView)convertView.findViewById(R.id.start_date);
            holder.endView = (TextView)convertView.findViewById(R.id.end_date);
            holder.couponState = (TextView) convertView.findViewById(R.id.coupon_state);
            // The label text from the layout is saved as a tag, so a recycled row that showed the
            // claimed label can get the original text back.
            holder.couponState.setTag(holder.couponState.getText());
            holder.alreadyGetImage = (ImageView) convertView.findViewById(R.id.coupon_already_get);
            holder.coupon_get = (RelativeLayout) convertView.findViewById(R.id.coupon_get);
            convertView.setTag(holder);
        }else{
            holder = (CouponListAdapterViewHolder)convertView.getTag();
        }
        // Any exception while binding is only printed, and the row is returned partly filled.
        try{
            holder.titleView.setText(mCoupon.getTitle());
            holder.priceView.setText(mCoupon.getPrice()+"");
            holder.descView.setText(mCoupon.getDesc());

            holder.coupon_get.setTag(position);
            holder.coupon_get.setOnClickListener(activity);

            // Both long timestamps are formatted with the same "yyyy.MM.dd" pattern, for example
            // 2024.01.31 style output.
            String startDate = DateUtils.formatLongTime(mCoupon.getStart_time(), "yyyy.MM.dd");
            holder.startView.setText(startDate);
            String endDate = DateUtils.formatLongTime(mCoupon.getEnd_time(), "yyyy.MM.dd");
            holder.endView.setText(endDate);

            // Both branches set all three states: the stamp visibility, the label and whether the
            // control is enabled. A recycled row therefore never keeps another coupon's claimed
            // look.
            if (mCoupon.isGet()){
                holder.alreadyGetImage.setVisibility(View.VISIBLE);
                holder.couponState.setText("已领取");
                holder.coupon_get.setEnabled(false);
            }else{
                holder.alreadyGetImage.setVisibility(View.GONE);
                holder.couponState.setText((CharSequence) holder.couponState.getTag());
                holder.coupon_get.setEnabled(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
}
