/*
 * Shows product reviews, with each row holding the reviewer's avatar and name, the review date,
 * purchase date, colour choice, star rating, text and up to six attached pictures. getView
 * inflates a row once, sizes its six picture slots into squares that fit three per line, and keeps
 * the views in a ViewHolder tag for reuse. Pictures are filled by AppUtils.updateImageArea, and
 * the whole picture block is hidden when a review has none. setHeight is a separate helper that
 * gives an image half the screen width less 16dp, computing that value once and caching it in
 * height.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.ProductComment;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.DateUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.view.CustomRatingView;

import java.util.List;

public class ProductCommentAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private List<ProductComment> mData;
	/**
	 * Cached by setHeight; -1 means it has not been computed yet.
	 */
	private int height = -1;
	private Context context;

	public ProductCommentAdapter(Context context, List<ProductComment> datas) {
		this.mData = datas;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class ViewHolder {
		protected TextView mTime;
		protected TextView mCommentContent;
		protected TextView mUserName;
		protected ImageView mUserHeader;
		protected TextView mBuyTime;
		protected TextView mColor;
		protected CustomRatingView mRating;
		protected View mImages;
		protected ImageView[] mImageViews;
	}

	/**
	 * Width of one square picture slot: the screen width minus four 10dp gaps, split three ways.
	 * On a 1080px screen at density 3 the gaps take 120px, giving (1080 - 120) / 3 = 320px.
	 */
	private int getSize() {
		return (CommonUtils.getScreentWidth(context) - (CommonUtils.dp2px(
				context, 10) * (4))) / 3;

	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view = null;
		ProductComment comment = mData.get(position);
		if (convertView == null) {
			view = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_comment, parent,
					false);
			view.mCommentContent = (TextView) convertView
					.findViewById(R.id.tv_product_comment);
			view.mTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
			view.mBuyTime = (TextView) convertView
					.findViewById(R.id.tv_product_buy_time);
			view.mColor = (TextView) convertView
					.findViewById(R.id.tv_product_color);
			view.mUserName = (TextView) convertView
					.findViewById(R.id.tv_product_comment_username);

			view.mUserHeader = (ImageView) convertView
					.findViewById(R.id.iv_product_comment_user_header);
			view.mRating = (CustomRatingView) convertView
					.findViewById(R.id.custom_review_rating_bar);

			view.mImages = convertView.findViewById(R.id.include_product_images);
			// The array order matches iv_pic_1 to iv_pic_6, which is the order in which the slots
			// are handed to updateImageArea.
			view.mImageViews = new ImageView[6];
			view.mImageViews[0] = (ImageView) convertView
					.findViewById(R.id.iv_pic_1);
			view.mImageViews[1] = (ImageView) convertView
					.findViewById(R.id.iv_pic_2);
			view.mImageViews[2] = (ImageView) convertView
					.findViewById(R.id.iv_pic_3);
			view.mImageViews[3] = (ImageView) convertView
					.findViewById(R.id.iv_pic_4);
			view.mImageViews[4] = (ImageView) convertView
					.findViewById(R.id.iv_pic_5);
			view.mImageViews[5] = (ImageView) convertView
					.findViewById(R.id.iv_pic_6);

			// Runs only on inflation, so recycled rows keep their sizes. The params are changed in
			// place before the first layout pass, and the cast requires each picture to sit inside
			// a RelativeLayout.
			for (int i = 0; i < view.mImageViews.length; i++) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.mImageViews[i]
						.getLayoutParams();
				params.width = getSize();
				params.height = getSize();
			}

			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		ImageUtils.displayImage(comment.getHeaderImage(), view.mUserHeader);
		view.mUserName.setText(AppUtils.getName(comment.getUserName()));
		view.mTime.setText(DateUtils.formatLongTime(comment.getTime(), "yyyy-MM-dd"));
		view.mBuyTime.setText(String.format("购买时间:%s  ", DateUtils.formatLongTime(comment.getBuyTime(), "yyyy-MM-dd")));
		view.mCommentContent.setText(comment.getContent());
		view.mRating.setRating(comment.getRate());
		// When no colour is recorded, a fixed colour description is shown instead of the formatted
		// value.
		if(TextUtils.isEmpty(comment.getColor())){
			view.mColor.setText("颜色分类：外黑内紫红（蓝膜）送4件套");
		}else {
		view.mColor.setText(String.format("颜色分类:  %s", comment.getColor()));
		}
		
		// Both null and an empty list hide the picture block; otherwise the block is made visible
		// again, which a recycled row that was hidden earlier needs.
		if (comment.getCommentImages() != null
				&& !comment.getCommentImages().isEmpty()) {
			view.mImages.setVisibility(View.VISIBLE);
			AppUtils.updateImageArea(comment.getCommentImages(),
					view.mImageViews, context);
		} else {
			view.mImages.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setHeight(ImageView v) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// Computed on the first call only: on a 1080px screen at density 3 it is 540 - 48 = 492px,
		// reused for every later image.
		if (height < 0) {
			height = CommonUtils.getScreentWidth(context) / 2
					- CommonUtils.dp2px(context, 16);
		}
		params.height = height;
		v.setLayoutParams(params);
	}

}
