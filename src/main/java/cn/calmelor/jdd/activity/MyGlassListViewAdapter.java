/*
 * Draws the lens list and keeps a single selection in it, reporting the chosen lens to
 * ChooseGlassActivity. The adapter works on the same list object the activity passed in, so
 * selected flags set here are the activity's state too. Drawing a selected row, or tapping an
 * unselected one, writes its id, price and name into the activity's fields. Row 0 and each tap
 * re-check whether bt_buy is enabled, and the record adapter does the same, so the list drawn last
 * sets the button.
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
import cn.calmelor.jdd.entity.Glass;

import java.util.List;

/**
 * 镜片列表 Adapter
 */

class MyGlassListViewAdapter extends BaseAdapter {
	final ChooseGlassActivity activity;
	
	Context mContext;
	List<Glass> mList;
	LayoutInflater mInflater;

	public MyGlassListViewAdapter(ChooseGlassActivity activity, Context context, List list) {
		this.activity = activity;
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Equals mList.size(); the list must not be null.
		return mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Glass glass = mList.get(position);

		GlassViewHolder viewHolder;
		// Rows are inflated once and their views cached in the tag; a recycled row reuses its
		// holder.
		if (convertView == null) {
			viewHolder = new GlassViewHolder(activity);
			convertView = mInflater.inflate(R.layout.item_glass, parent, false);
			viewHolder.layout_main = (LinearLayout) convertView.findViewById(R.id.layout_glass_main);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_glass_name);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_degree = (TextView) convertView.findViewById(R.id.tv_degree);
			viewHolder.img_seleted = (ImageView) convertView.findViewById(R.id.img_seleted);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GlassViewHolder) convertView.getTag();
		}

		// Row 0 hides its price and re-checks the buy button. Its own lens id counts when it is
		// selected, otherwise the id already stored on the activity is used; for example, with
		// optometry_id 5 and row 0 selected with id 3, buying is enabled.
		if (position == 0) {
			viewHolder.tv_price.setVisibility(View.INVISIBLE);
			if (activity.optometry_id > 0 && (glass.isSelected() ? glass.getGlass_lens_id() : activity.glass_lens_id) > 0) {
				activity.bt_buy.setEnabled(true);
				activity.bt_buy.setTextColor(activity.getResources().getColor(R.color.textcolor_main_white));
				activity.bt_buy.setBackgroundResource(R.drawable.btn_blue);
			} else {
				activity.bt_buy.setEnabled(false);
				activity.bt_buy.setTextColor(activity.getResources().getColor(R.color.textcolor_main_gray));
				activity.bt_buy.setBackgroundResource(R.drawable.btn_gray);
			}
		} else {
			viewHolder.tv_price.setVisibility(View.VISIBLE);
		}

		// Drawing a selected row stores its values, so the activity holds the first lens right
		// after parseGlassData, before any tap.
		if (glass.isSelected()) {
			viewHolder.layout_main.setBackgroundResource(R.drawable.btn_blue);
			activity.glass_lens_id = glass.getGlass_lens_id();
			viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.textcolor_main_white));
			viewHolder.tv_degree.setTextColor(mContext.getResources().getColor(R.color.textcolor_main_white));
			viewHolder.img_seleted.setVisibility(View.VISIBLE);

			activity.glass_lens_id = glass.getGlass_lens_id();
			activity.glass_price = glass.getPrice();
			activity.glass_name = glass.getName();

		} else {
			viewHolder.layout_main.setBackgroundResource(R.drawable.btn_gray);
			viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.textcolor_second_gray));
			viewHolder.tv_degree.setTextColor(mContext.getResources().getColor(R.color.textcolor_second_gray));
			viewHolder.img_seleted.setVisibility(View.INVISIBLE);

		}

		viewHolder.tv_name.setText(glass.getName());
		// Price is shown prefixed with 加¥.
		viewHolder.tv_price.setText("加¥" + glass.getPrice());

		// 度数
		viewHolder.tv_degree.setText("适合近视" + glass.getDegree_min() + "~"
				+ glass.getDegree_max() + "度 " + "散光" + glass.getCylinder_min()
				+ "~" + glass.getCylinder_max() + "度");

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the already selected row does nothing; otherwise every flag is cleared,
				// this one set, and the list redrawn so one row is highlighted.
				if (!glass.isSelected()) {
					for (int i = 0; i < mList.size(); i++) {
						mList.get(i).setSelected(false);
					}
					glass.setSelected(true);

					activity.glass_lens_id = glass.getGlass_lens_id();
					activity.glass_price = glass.getPrice();
					activity.glass_name = glass.getName();

					notifyDataSetChanged();
					if (activity.optometry_id > 0 && activity.glass_lens_id > 0) {
						activity.bt_buy.setEnabled(true);
						activity.bt_buy.setTextColor(activity.getResources().getColor(R.color.textcolor_main_white));
						activity.bt_buy.setBackgroundResource(R.drawable.btn_blue);
					} else {
						activity.bt_buy.setEnabled(false);
						activity.bt_buy.setTextColor(activity.getResources().getColor(R.color.textcolor_main_gray));
						activity.bt_buy.setBackgroundResource(R.drawable.btn_gray);
					}
				}

			}
		});
		return convertView;
	}

}
