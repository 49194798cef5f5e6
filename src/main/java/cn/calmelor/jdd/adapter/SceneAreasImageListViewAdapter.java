/*
 * Binds scene-area rows to a layout with two image slots. A type 1 row shows one full-width
 * picture, scaled to the source aspect ratio, that opens a big-picture screen. A type 2 row shows
 * two half-width square product pictures, each opening product detail. Rows at positions from
 * imgSize up map two at a time onto the product list, so row imgSize holds products 0 and 1.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.activity.SceneAreasBigPictureActivity;
import cn.calmelor.jdd.entity.SceneAreasList;
import cn.calmelor.jdd.entity.SceneAreasProduct;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

public class SceneAreasImageListViewAdapter extends BaseAdapter {

	Context mContext;
	List<SceneAreasList> list;
	List<SceneAreasProduct> list_product;
	
	int imgSize;//上面图片的个数，下面显示内容的时候需要用。
	
	LayoutInflater mInflater;
	
	public SceneAreasImageListViewAdapter(
			Context mContext,List<SceneAreasList> list
			,List<SceneAreasProduct> list_product,int imgSize) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.list_product = list_product;
		this.imgSize = imgSize;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Equivalent to list.size(), since a size is never negative.
		return 
				list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return 
				list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * The row's click listeners capture the final position and look the entry up again at click
	 * time, so they read whatever the list holds at that index then.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder1 viewHolder1;
		SceneAreasList sceneAreas = 
				list.get(position);
		if(convertView == null){
			viewHolder1 = new ViewHolder1();
			convertView = mInflater.inflate(R.layout.activity_constellation_item_buttom, null);
			viewHolder1.imageLeft = (ImageView)convertView.findViewById(R.id.activity_constellation_item_buttom_imageView_left);
			viewHolder1.imageRight = (ImageView)convertView.findViewById(R.id.activity_constellation_item_buttom_imageView_right);
			convertView.setTag(viewHolder1);
		}else{
			viewHolder1 = (ViewHolder1)convertView.getTag();
		}
		// Types other than 1 and 2 get no sizing, image or listener, so a recycled view keeps its
		// earlier contents.
		if(sceneAreas.getType() == 1){
			scaleImage(viewHolder1.imageLeft, sceneAreas.getImage_width(), sceneAreas.getImage_height());
			viewHolder1.imageRight.setVisibility(View.GONE);
			ImageUtils.displayImage(sceneAreas.getProduct_image_left(), viewHolder1.imageLeft);
		}else if(sceneAreas.getType() == 2){
			// A recycled type 1 row has the right image hidden, so it is made visible again here.
			viewHolder1.imageRight.setVisibility(View.VISIBLE);
			scaleImage(viewHolder1.imageLeft);
			scaleImage(viewHolder1.imageRight);
			ImageUtils.displayImage(sceneAreas.getProduct_image_left(), viewHolder1.imageLeft);
			ImageUtils.displayImage(sceneAreas.getProduct_image_right(), viewHolder1.imageRight);
		}
		if(sceneAreas.getType() == 1){
			viewHolder1.imageLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,SceneAreasBigPictureActivity.class);
					intent.putExtra(SceneAreasBigPictureActivity.PARAMPICTURE,list.get(position).getProduct_image_left());
					intent.putExtra("image_width",list.get(position).getImage_width());
					intent.putExtra("image_height",list.get(position).getImage_height());
					mContext.startActivity(intent);
				}
			});
		}
		if(sceneAreas.getType() == 2){
			viewHolder1.imageLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ProductDetailActivity.class);
					// Row imgSize + k shows products 2k and 2k + 1, for example with imgSize 3,
					// position 5 opens product 4 on the left and 5 on the right.
					intent.putExtra("product", list_product.get((position - imgSize) * 2).getProduct_id());
					mContext.startActivity(intent);
				}
			});
			// An empty right image URL means the row has no second product: the click is removed
			// and the slot painted white. A null URL would throw here.
			if(!sceneAreas.getProduct_image_right().equals("")){
				viewHolder1.imageRight.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,ProductDetailActivity.class);
						intent.putExtra("product", list_product.get((position - imgSize) * 2 + 1).getProduct_id());
						mContext.startActivity(intent);
					}
				});
			}else{
				viewHolder1.imageRight.setOnClickListener(null);
				viewHolder1.imageRight.setImageResource(R.color.white);
			}
		}
		
		return convertView;
	}

	/**
	 * The cast expects the image's parent to be a LinearLayout; a null params object is replaced
	 * by a new one.
	 */
	private void scaleImage(ImageView img,int imageWidth,int imageHeight){
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
		int width = CommonUtils.getScreentWidth(mContext);
		// Integer math keeps the source aspect ratio at full screen width, for example screen 1080
		// with an 800x600 image gives height 810; an image width of 0 throws ArithmeticException.
		int height = width * imageHeight / imageWidth;
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(
					width, height);
		} else {
			layoutParams.height = height;
			layoutParams.width = width;
		}
		img.setLayoutParams(layoutParams);
	}
	private void scaleImage(ImageView img){
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
		int width = CommonUtils.getScreentWidth(mContext);
		// Both width and height are half the screen width, giving square cells, for example
		// 540x540 on a 1080-wide screen.
		int height = width / 2;
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(
					height, height);
		} else {
			layoutParams.height = height;
			layoutParams.width = height;
		}
		img.setLayoutParams(layoutParams);
	}
	
	class ViewHolder1{
		ImageView imageLeft;
		ImageView imageRight;
	}
	
}
