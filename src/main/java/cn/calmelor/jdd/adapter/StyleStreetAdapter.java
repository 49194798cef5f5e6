/*
 * Adapter for a list of Activities banners, where each row is a ThumbnailView as wide as the
 * screen with its height kept at a 640:350 ratio and filled with the item's image through
 * ImageUtils. Tapping a banner starts a screen chosen by the item's type and passes the merchant,
 * the activity ids and other fields as intent extras. Rows are recycled through a ViewHolder
 * stored in the row's tag.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.StyleStreetBrandActivity;
import cn.calmelor.jdd.activity.StyleStreetYearActivity;
import cn.calmelor.jdd.entity.Activities;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.view.ThumbnailView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class StyleStreetAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	List<Activities> list;
	

	public StyleStreetAdapter(Context mContext, List<Activities> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Declared final so the click listener below can read this row's item.
		final Activities zhuTiJie = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.style_street_listview_item,
					null);
			viewHolder.img = (ThumbnailView) convertView
					.findViewById(R.id.tyle_street_item_imageView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Sizing runs on every call, for new and recycled rows alike, so each row always takes the
		// current screen width.
		scaleImage(viewHolder.img);
		// All four loading callbacks are empty, so start, failure, completion and cancellation get
		// no handling here. The drawable id is passed through to ImageUtils as its last argument.
		ImageUtils.displayImage(zhuTiJie.getImage(),viewHolder.img, 
		new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		}, R.drawable.ic_init_default);
	// A new listener is bound on each call, so a recycled row always opens the item it now shows.
	// Type 1 opens the brand screen with merchant and activity data. Type 2 opens the year screen
	// and also passes name, product id and price. For any other type the intent stays null, and
	// the check below starts nothing.
	viewHolder.img.setOnClickListener(new View.OnClickListener() {
		Intent intent;
		
		@Override
		public void onClick(View v) {
			int type= zhuTiJie.getType();
			if (type == 1) {
				intent = new Intent(mContext,StyleStreetBrandActivity.class);
				intent.putExtra("merchant_id", zhuTiJie.getMerchant_id());
				intent.putExtra("activity_id", zhuTiJie.getActivity_id());
				intent.putExtra("merchant_im_id", zhuTiJie.getMerchant_im_id());
				intent.putExtra("merchant_name", zhuTiJie.getMerchant_name());
			}else if (type == 2){
				intent = new Intent(mContext,StyleStreetYearActivity.class);
				intent.putExtra("merchant_id", zhuTiJie.getMerchant_id());
				intent.putExtra("activity_id", zhuTiJie.getActivity_id());
				intent.putExtra("name", zhuTiJie.getName());
				intent.putExtra("product_id", zhuTiJie.getProduct_id());
				intent.putExtra("price", zhuTiJie.getPrice());
				intent.putExtra("merchant_im_id", zhuTiJie.getMerchant_im_id());
				intent.putExtra("merchant_name", zhuTiJie.getMerchant_name());
			}
			if (intent != null) {
				mContext.startActivity(intent);
			}
		}
	});
		return convertView;
	}
	/**
	 * The cast requires the image's layout params, when present, to be LinearLayout params.
	 * Example: on a screen 1080 px wide, integer division gives a height of 1080*350/640 = 590.
	 */
	private void scaleImage(ImageView img) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img
				.getLayoutParams();

		int width = CommonUtils.getScreentWidth(mContext);
		int height = width * 350 / 640;
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(width,
					height);
		} else {
			layoutParams.height = height;
			layoutParams.width = width;
		}

		img.setLayoutParams(layoutParams);

	}
    class ViewHolder {
    	ThumbnailView img;
    }
}
