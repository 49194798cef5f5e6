/*
 * Presents five single-choice filter groups and turns the chosen items into numeric codes for a
 * search. Each group's list of FilterCondition objects comes from FilterData and is handed to its
 * own MyFilterAdapter, so the adapter and the activity share the same objects and their selected
 * flags. Taps in a grid change those flags, the clear button resets them, and the OK button reads
 * them and starts SearchResultActivity with the codes. initNetData uses the grid views, so it
 * needs initViews to have run first.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.values.FilterData;
import cn.calmelor.jdd.view.MyGridView;

import java.util.List;

public class FilterActivity extends HuBaseActivity implements View.OnClickListener {

	private ImageView backImage;
	private MyGridView genderGridView, goodsTypeGridView,
			frameTypeGridView, materailGridView,colorGridView;
	private LinearLayout genderLayout;
	private Button clearButton,okButton;

	private MyFilterAdapter genderAdapter,goodsAdapter,
			frameTypeAdapter,frameMaterailAdapter,colorAdapter;

	private List<FilterData.FilterCondition> genderList,
	goodsTypeList,frameTypeList,frameMaterailList,colorList;

	/**
	 * Each code is the 1-based index of the selected item in its group, with 0 meaning nothing was
	 * chosen.
	 */
	private int gender = 0,goodsType = 0,frameType = 0,frameMaterail = 0,color = 0;

	@Override
	protected void loadUI() {
		setContentView(R.layout.filtre_activity);
	}

	@Override
	protected void initLocalData() {

		super.initLocalData();
	}

	@Override
	protected void initNetData() {

		// Lists are kept in fields because the same list object backs the adapter and is read
		// again in onClick.
		genderList = FilterData.setgenderData();
		genderAdapter = new MyFilterAdapter(this,
				genderList);
		genderGridView.setAdapter(genderAdapter);

		goodsTypeList = FilterData.setGoodsTypeData();
		goodsAdapter = new MyFilterAdapter(this,
				goodsTypeList);
		goodsTypeGridView.setAdapter(goodsAdapter);

		frameTypeList = FilterData.setFrameTypeData();
		frameTypeAdapter = new MyFilterAdapter(this,
				frameTypeList);
		frameTypeGridView.setAdapter(frameTypeAdapter);

		frameMaterailList = FilterData.setFrameMaterailData();
		frameMaterailAdapter = new MyFilterAdapter(this,
				frameMaterailList);
		materailGridView.setAdapter(frameMaterailAdapter);

		colorList = FilterData.setColorData();
		colorAdapter = new MyFilterAdapter(this,
				colorList);
		colorGridView.setAdapter(colorAdapter);
	}

	@Override
	protected void initViews() {

		backImage = (ImageView) findViewById(R.id.go_back);
		genderLayout = (LinearLayout) findViewById(R.id.ll_gender);
		genderGridView = (MyGridView) findViewById(R.id.gender_grid);
		goodsTypeGridView = (MyGridView) findViewById(R.id.goods_typegrid);
		frameTypeGridView = (MyGridView) findViewById(R.id.frame_grid);
		materailGridView = (MyGridView) findViewById(R.id.materail_grid);
		colorGridView = (MyGridView) findViewById(R.id.color_grid);
		clearButton = (Button) findViewById(R.id.clear_bt);
		okButton = (Button) findViewById(R.id.ok_bt);

		genderLayout.setFocusable(true);

		genderGridView.setFocusable(false);
		goodsTypeGridView.setFocusable(false);
		frameTypeGridView.setFocusable(false);
		materailGridView.setFocusable(false);
		colorGridView.setFocusable(false);

		backImage.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.go_back:

			    finish();

				break;

			case R.id.clear_bt:

			    // Clears every flag in all five groups, then redraws each grid so highlighted
			    // cells return to their plain look.
			    for(int i = 0;i<genderList.size();i++){
					genderList.get(i).setSeleted(false);
				}

				for(int i = 0;i<goodsTypeList.size();i++){
					goodsTypeList.get(i).setSeleted(false);
				}
				for(int i = 0;i<frameTypeList.size();i++){
					frameTypeList.get(i).setSeleted(false);
				}
				for(int i = 0;i<frameMaterailList.size();i++){
					frameMaterailList.get(i).setSeleted(false);
				}
				for(int i = 0;i<colorList.size();i++){
					colorList.get(i).setSeleted(false);
				}

				genderAdapter.notifyDataSetChanged();
				goodsAdapter.notifyDataSetChanged();
				frameTypeAdapter.notifyDataSetChanged();
				frameMaterailAdapter.notifyDataSetChanged();
				colorAdapter.notifyDataSetChanged();

				break;

			case R.id.ok_bt:

				// Codes are reset before scanning so a group with nothing selected sends 0 rather
				// than a value left from an earlier press.
				gender = 0;goodsType = 0;frameType = 0;frameMaterail = 0;color = 0;

				// Takes the first selected item; the adapter's tap logic keeps at most one
				// selected per group. Example: if the second gender item is selected, i is 1 and
				// gender becomes 2.
				for(int i = 0;i<genderList.size();i++){
					if (genderList.get(i).isSeleted()){
						gender = i + 1;
						break;
					}
				}

                for(int i = 0;i<goodsTypeList.size();i++){
					if (goodsTypeList.get(i).isSeleted()){
						goodsType = i + 1;
						break;
					}
				}

				for(int i = 0;i<frameTypeList.size();i++){
					if (frameTypeList.get(i).isSeleted()){
						frameType = i + 1;
						break;
					}
				}

				for(int i = 0;i<frameMaterailList.size();i++){
					if (frameMaterailList.get(i).isSeleted()){
						frameMaterail = i + 1;
						break;
					}
				}

				for(int i = 0;i<colorList.size();i++){
					if (colorList.get(i).isSeleted()){
						color = i + 1;
						break;
					}
				}

					Intent intent = new Intent(FilterActivity.this, SearchResultActivity.class);
					// Type 2 is sent along with the five codes; these extra keys are the names the
					// search screen must read.
					intent.putExtra("type", 2);
					intent.putExtra("gender", gender);
					intent.putExtra("goods_type", goodsType);
					intent.putExtra("frame_type", frameType);
					intent.putExtra("frame_material", frameMaterail);
					intent.putExtra("color", color);
					startActivity(intent);

				break;

			default:

				break;
		}

	}

	/**
	 * Draws one filter grid and changes its items' selected flags on tap, working directly on the
	 * list passed in.
	 */
	public class MyFilterAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		List<FilterData.FilterCondition> list;

		public MyFilterAdapter(Context c, List l) {

			super();
			mContext = c;
			list = l;
			mInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			// Equal to list.size(); an empty list gives 0 cells.
			return list.size()>0?list.size():0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			FilterViewHolder holder;

			final FilterData.FilterCondition conditionItem = list.get(position);

			// Child views are looked up only for newly inflated cells; recycled cells reuse the
			// holder stored in their tag.
			if (convertView == null) {

				holder = new FilterViewHolder(FilterActivity.this);
				convertView = mInflater.inflate(
						R.layout.gridview_condition_item, null);

				holder.layout = (LinearLayout)convertView.findViewById(R.id.gender_ll);
				holder.img = (ImageView)convertView.findViewById(R.id.img);
				holder.bt = (TextView) convertView.findViewById(R.id.bt);
				
				convertView.setTag(holder);
			} else {
				holder = (FilterViewHolder) convertView.getTag();
			}
			
			holder.bt.setText(conditionItem.getFilterName());
			
			// Selected and plain cells differ in both text color and background.
			if (conditionItem.isSeleted()) {
				holder.bt.setTextColor(mContext.getResources().getColor(R.color.red_hiprice));
				holder.layout.setBackgroundResource(R.drawable.condition_gender_his);
			} else {
				holder.bt.setTextColor(mContext.getResources().getColor(R.color.filter_text));
				holder.layout.setBackgroundResource(R.drawable.condition_fragui);
			}

			// The item's gender value picks the icon: 0 a boy icon and 1 a girl icon, each in a
			// selected or unselected form, while 2 hides the image.
			if (conditionItem.getGender() == 0){
				if (conditionItem.isSeleted()) {
					holder.img.setImageResource(R.drawable.icon_boy);
				} else {
					holder.img.setImageResource(R.drawable.icon_boy_un);
				}

			}else if (conditionItem.getGender() == 1){

				if (conditionItem.isSeleted()) {
					holder.img.setImageResource(R.drawable.icon_girl);}
				else{
					holder.img.setImageResource(R.drawable.icon_girl_un);
				};
			}
			else if (conditionItem.getGender() == 2){
				holder.img.setVisibility(View.GONE);
				}

			// A new listener is set on every bind so it captures this call's position and item,
			// even when the cell is recycled.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Tapping a selected item clears it; otherwise only the tapped item stays selected
					if (conditionItem.isSeleted())
						conditionItem.setSeleted(false);
					else {

						// Example: with three items and position 1 tapped, items 0 and 2 are
						// cleared and item 1 is set, so a group never has two selections.
						for (int i = 0; i < list.size(); i++) {

							if (i == position)
								list.get(i)
										.setSeleted(true);
							else
								list.get(i).setSeleted(false);
						}

					}
					// Redraws the whole grid, since one tap can change how other cells look too.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}


}
