/*
 * Shows the comments recorded for one product within one order. The product id and order number
 * come from the launching Intent and are posted with the access token to the comment-list
 * endpoint. The JSON reply becomes a list of ProductComment objects, and the loading, empty and
 * list views are switched depending on the outcome. MyAdapter binds each comment into a recycled
 * row with avatar, rating, time and up to six images. Tapping an image opens BigImageActivity with
 * all of that comment's image URLs and the index tapped.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.ProductComment;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.DateUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.CustomRatingView;
import cn.calmelor.jdd.view.TitleView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看我的评论
 */
public class MyCommentActivity extends HuBaseActivity {

	/**
	 * Intent extra names read in initLocalData; a caller that omits them leaves the matching field
	 * null, and that null is still put into the request map.
	 */
	public static final String KEY_PRODUCT_ID = "product_id";
	public static final String KEY_ORDER_NO = "order_no";
	static final String TAG = LogUtils.makeLogTag(MyCommentActivity.class);
	private String productId;
	private String mOrderNo;

	/**
	 * 内容试图
	 */
	ListView mContentView;
	/**
	 * 正在加载试图
	 */
	View loadingView;
	/**
	 * 没有评论
	 */
	View emptyView;

	@Override protected void loadUI() {
		setContentView(R.layout.activity_my_comments);
	}

	@Override protected void initLocalData() {
		productId = getIntent().getStringExtra(KEY_PRODUCT_ID);
		mOrderNo = getIntent().getStringExtra(KEY_ORDER_NO);
	}

	@Override protected void initViews() {
		TitleView titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setOnTitleClick(new TitleView.OnTitleClick() {
			@Override public void onClick(boolean isBack, View view) {
				if (isBack) {
					finish();
				}
			}
		});

		mContentView = (ListView) findViewById(R.id.lv_comments);
		loadingView = findViewById(R.id.body_loading);
		emptyView = findViewById(R.id.body_empty);
		((TextView) findViewById(R.id.tv_tip)).setText("目前没有评论内容");
	}

	@Override protected void initNetData() {
		HashMap<String, String> keyValues = new HashMap<>();
		keyValues.put("product_id", productId);
		keyValues.put("access_token", AppUtils.getAccessToken());
		keyValues.put("order_no", mOrderNo);
		// The callback is the only path that hides the loading view: failure goes to tipFail,
		// success parses the body.
		OkHttpUtils.getInstance().post(this, keyValues,"/comment/order_comment_list", new OkHttpCallback() {
			@Override public void onFailure(Request request, IOException e) {
				tipFail();
			}

			@Override public void onSuccess(Response response, String result) {
				LogUtils.eS(TAG, "查看评论返回：" + result);
				try {
					JSONObject object = new JSONObject(result);
					// When the server reports failure, both loading and empty views are hidden
					// while the list keeps its current visibility.
					if(AppUtils.isSuccess(object,MyCommentActivity.this)) {
						loadingView.setVisibility(View.GONE);
						List<ProductComment> productCommentList = new ArrayList<>();
						// Every field below uses a get* accessor, so one comment missing a key or
						// holding a wrong type throws JSONException, and the whole list is dropped
						// via the catch.
						JSONArray commentArr = object.getJSONObject("data").getJSONArray("comment_list");
						for (int i = 0; i < commentArr.length(); ++i) {
							JSONObject jsonObject = commentArr.getJSONObject(i);
							ProductComment productComment = new ProductComment();
							productComment.setContent(jsonObject.getString("comment_content"));
							productComment.setUserName(jsonObject.getString("user_name"));
							productComment.setHeaderImage(jsonObject.getString("user_headImage"));
							productComment.setRate(jsonObject.getInt("rate"));
							productComment.setTime(jsonObject.getLong("comment_createtime"));
							//处理图片
							List<String> images = new ArrayList<>();
							JSONArray imageArr = jsonObject.getJSONArray("image_urls");
							for (int j = 0; j < imageArr.length(); ++j) {
								images.add(imageArr.getString(j));
							}
							productComment.setCommentImages(images);

							productCommentList.add(productComment);
						}
						//更新界面
						if (productCommentList.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
							mContentView.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.GONE);
							mContentView.setVisibility(View.VISIBLE);
							handleViews(productCommentList);
						}
					}else{
						emptyView.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tipFail();
				}
			}
		});
	}

	/**
	 * A new adapter is built on each call instead of refreshing an existing one.
	 */
	final void handleViews(List<ProductComment> productCommentList) {
		MyAdapter adapter = new MyAdapter(this, productCommentList);
		mContentView.setAdapter(adapter);
	}

	/**
	 * Hides loading and empty views and shows the error toast; the list view is left as it was.
	 */
	final void tipFail() {
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		ToastUtils.toastCustom(R.string.tip_error, this);
	}

	/**
	 * Side length of one comment image for three per row with four 10 dp gaps. For example, if
	 * dp2px returns 30 and the screen is 1080 wide, (1080 - 4 * 30) / 3 = 320.
	 */
	final int getSize() {
		return (CommonUtils.getScreentWidth(this) - CommonUtils.dp2px(this, 10) * 4) / 3;
	}

	/**
	 * Keeps the activity for inflation, Glide and launching the image viewer; the comment list is
	 * held without copying.
	 */
	class MyAdapter extends BaseAdapter {

		final MyCommentActivity activity;

		public MyAdapter(MyCommentActivity activity, List<ProductComment> productCommentList) {
			this.activity = activity;
			mComments = productCommentList;
			mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private List<ProductComment> mComments;
		private LayoutInflater mInflater;

		@Override
		public int getCount() {
			return mComments == null ? 0 : mComments.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the ProductComment; code wanting the comment reads mComments
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a new row is inflated and its ViewHolder stored as the tag, while a
		 * reused row reads the holder back and only rebinds data.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ProductComment comment = mComments.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_my_comment, parent, false);

				holder = new ViewHolder(this);
				holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
				holder.ratingView = (CustomRatingView) convertView.findViewById(R.id.customRatingView);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);

				holder.header = (ImageView) convertView.findViewById(R.id.iv_header);
				holder.imageContainer = convertView.findViewById(R.id.view_comment_images);

				/** 动态设置图片区域的大小 */
				holder.images = new ImageView[] {
						(ImageView) convertView.findViewById(R.id.iv_img1),
						(ImageView) convertView.findViewById(R.id.iv_img2),
						(ImageView) convertView.findViewById(R.id.iv_img3),
						(ImageView) convertView.findViewById(R.id.iv_img4),
						(ImageView) convertView.findViewById(R.id.iv_img5),
						(ImageView) convertView.findViewById(R.id.iv_img6),
				};
				// Sizing runs only when a row is inflated; recycled rows keep these sizes. The
				// cast requires each image's parent to be a RelativeLayout.
				for (int i = 0; i < holder.images.length; ++i) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.images[i].getLayoutParams();
					layoutParams.width = getSize();
					layoutParams.height = getSize();
				}

				/** tag */
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			/** 设置显示 */
			holder.content.setText(comment.getContent());
			holder.ratingView.setRating(comment.getRate());
			holder.name.setText(AppUtils.getName(comment.getUserName()));
			holder.time.setText(DateUtils.formatLongTime(comment.getTime(), "yyyy-MM-dd HH:mm:ss"));
			//加载头像
			Glide.with(activity).load(comment.getHeaderImage()).into(holder.header);
			// A null or empty image list hides the whole image area, so no listeners are attached
			// for that comment.
			if (comment.getCommentImages() == null || comment.getCommentImages().size() <= 0) {
				holder.imageContainer.setVisibility(View.GONE);
			} else {
				holder.imageContainer.setVisibility(View.VISIBLE);
				AppUtils.updateImageArea(comment.getCommentImages(), holder.images, activity);
				/** 点击显示大图 */
				for (int i = 0; i < holder.images.length; ++i) {
					ImageView imageView = holder.images[i];
					// The slot index is stored on the view so the listener reads the tapped
					// position from the view and not from the loop.
					imageView.setTag(R.id.tag_first, i);
					// Listeners are set again on every bind so a recycled row opens the current
					// comment's images, not an earlier one's.
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							Intent intent = new Intent(activity, BigImageActivity.class);
							intent.putExtra("pos", (Integer) v.getTag(R.id.tag_first));
							//urls
							intent.putStringArrayListExtra("urls", (ArrayList<String>) comment.getCommentImages());
							activity.startActivity(intent);
						}
					});
				}
			}

			return convertView;
		}

		/**
		 * 每个子条目显示
		 */
		class ViewHolder {

			final MyAdapter adapter;

			/**
			 * Holds the child views of one inflated row so later binds skip findViewById.
			 */
			public ViewHolder(MyAdapter adapter) {
				this.adapter = adapter;
			}

			/** 图片区域 */
			View imageContainer;
			/** 评论信息 */
			TextView content;
			/** 时间 */
			TextView time;
			/** 姓名 */
			TextView name;
			/** 评分 */
			CustomRatingView ratingView;
			/** 头像 */
			ImageView header;
			/** 帖子、评论的图片 */
			ImageView[] images;
		}
	}
}
