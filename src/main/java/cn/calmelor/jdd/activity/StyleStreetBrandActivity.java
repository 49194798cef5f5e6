/*
 * Shows a fixed brand poster as a list of 14 drawables plus a footer image, with no network
 * request. initLocalData copies activity_id, merchant_id, merchant_im_id and merchant_name from
 * the intent, with -1 as the default for the ids. Every row and the footer pass those four extras
 * on to StyleStreetBrandListActivity and then finish this screen. Rows are sized to 640:320 of the
 * screen width and the footer to 640:200.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.utils.CommonUtils;

/**
 * 品牌街
 * 
 */
public class StyleStreetBrandActivity extends HuBaseActivity implements View.OnClickListener {

	private LinearLayout layout;
	private ListView listView;
	private int activity_id, merchant_id;
	private String merchant_im_id, merchant_name;

	/**
	 * Row images in display order; getCount returns its length, and the footer image is added
	 * apart from it.
	 */
	private int[] img_arr = new int[] { R.drawable.ic_style_street_brand_1, R.drawable.ic_style_street_brand_2, R.drawable.ic_style_street_brand_3,
			R.drawable.ic_style_street_brand_4, R.drawable.ic_style_street_brand_5, R.drawable.ic_style_street_brand_6, R.drawable.ic_style_street_brand_7,
			R.drawable.ic_style_street_brand_8, R.drawable.ic_style_street_brand_9, R.drawable.ic_style_street_brand_10, R.drawable.ic_style_street_brand_11,
			R.drawable.ic_style_street_brand_12, R.drawable.ic_style_street_brand_13, R.drawable.ic_style_street_brand_14 };

	@Override
	protected void loadUI() {
		setContentView(R.layout.activity_style_street_brand);
	}

	@Override
	protected void initLocalData() {
		Intent intent = getIntent();
		activity_id = intent.getIntExtra("activity_id", -1);
		merchant_id = intent.getIntExtra("merchant_id", -1);
		merchant_im_id = intent.getStringExtra("merchant_im_id");
		merchant_name = intent.getStringExtra("merchant_name");
	}

	@Override
	protected void initViews() {
		layout = (LinearLayout) findViewById(R.id.style_street_brand_layout);
		listView = (ListView) findViewById(R.id.style_street_brand_listview);
		layout.setOnClickListener(this);
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.ic_style_street_brand_15);
		// The footer is a direct ListView child, so scaleImageBottom gives it AbsListView params.
		scaleImageBottom(img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StyleStreetBrandActivity.this, StyleStreetBrandListActivity.class);
				intent.putExtra("activity_id", activity_id);
				intent.putExtra("merchant_id", merchant_id);
				intent.putExtra("merchant_im_id", merchant_im_id);
				intent.putExtra("merchant_name", merchant_name);
				startActivity(intent);
				// Finishing right after startActivity removes this screen from the back stack, so
				// Back from the list skips it.
				finish();
			}
		});
		listView.addFooterView(img);

		// The footer is added before setAdapter, which older ListView versions require for footers
		// to show.
		listView.setAdapter(new MyListAdapter(this, img_arr));
	}

	@Override
	protected void initNetData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	/**
	 * 广告平铺图片设置的相关信息
	 * 
	 */
	private void scaleImage(ImageView img) {
		// The cast requires the row image's parent in the item layout to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
		int w = CommonUtils.getScreentWidth(this);
		// A 1080-wide screen gives h = 1080*320/640 = 540.
		int h = w * 320 / 640;
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(w, h);
		} else {
			layoutParams.height = h;
			layoutParams.width = w;
		}
		img.setLayoutParams(layoutParams);
	}

	private void scaleImageBottom(ImageView img) {
		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) img.getLayoutParams();
		int w = CommonUtils.getScreentWidth(this);
		// A 1080-wide screen gives h = 1080*200/640 = 337 after integer division.
		int h = w * 200 / 640;
		if (layoutParams == null) {
			layoutParams = new AbsListView.LayoutParams(w, h);
		} else {
			layoutParams.height = h;
			layoutParams.width = w;
		}
		img.setLayoutParams(layoutParams);
	}

	class MyListAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		int[] arr;

		public MyListAdapter(Context mContext, int[] arr) {
			this.mContext = mContext;
			this.arr = arr;
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return arr.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a drawable; getItemId is 0 for every row.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoler viewHoler = null;
			// A new row is inflated and its image stored in the tag; a recycled row reads the
			// stored image back.
			if (convertView == null) {
				viewHoler = new ViewHoler();
				convertView = mInflater.inflate(R.layout.style_street_brand_item, null);
				viewHoler.img = (ImageView) convertView.findViewById(R.id.style_street_brand_item_img);
				convertView.setTag(viewHoler);
			} else {
				viewHoler = (ViewHoler) convertView.getTag();
			}

			// Sizing and the click listener are applied again each time because a recycled row may
			// come from another position; every row opens the same screen, so the listener ignores
			// position.
			scaleImage(viewHoler.img);
			viewHoler.img.setImageResource(arr[position]);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StyleStreetBrandActivity.this, StyleStreetBrandListActivity.class);
					intent.putExtra("activity_id", activity_id);
					intent.putExtra("merchant_id", merchant_id);
					intent.putExtra("merchant_im_id", merchant_im_id);
					intent.putExtra("merchant_name", merchant_name);
					startActivity(intent);
					finish();
				}
			});
			return convertView;
		}

	}

	/**
	 * Holds the row's image so that recycled rows skip findViewById.
	 */
	class ViewHoler {

		ImageView img;

	}

}
