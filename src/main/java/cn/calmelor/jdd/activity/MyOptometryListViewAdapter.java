/*
 * Draws the saved optometry records and keeps a single selection in them, reporting the chosen
 * record id to ChooseGlassActivity. Each record uses the text layout or the photo layout according
 * to image_has, with its own holder fields. A selected row stores its id on the activity when
 * drawn, and a tap moves the selection. Row 0 and each tap re-check bt_buy against the lens id the
 * lens adapter stored. Tapping a photo opens it full size through the activity's shared list_pic.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Optometry;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

/**
 * 验光单列表 Adapter
 */

class MyOptometryListViewAdapter extends BaseAdapter {
	final ChooseGlassActivity activity;
	
	Context mContext;
	List<Optometry> mList;
	LayoutInflater mInflater;

	public MyOptometryListViewAdapter(ChooseGlassActivity activity, Context context, List list) {
		this.activity = activity;
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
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
	public int getViewTypeCount() {
		// With two layouts the list keeps separate recycle pools, so a recycled row always matches
		// its type.
		return 2;
	}

	// 数据可以通过条件选择显示不同界面，即布局
	// 这个方法的作用就是获取当前位置position选择的界面
	@Override
	public int getItemViewType(int position) {
		// image_has 0 picks the text layout and 1 picks the photo layout; any other value falls
		// back to 0.
		int p = 0;
		Optometry optometry = mList.get(position);
		if (optometry.getImage_has() == 0) {
			p = VALUE_TIME_TIP;
		} else if (optometry.getImage_has() == 1) {
			p = VALUE_LEFT_TEXT;
		}
		return p;
	}

	/**
	 * Type ids must stay within 0 to getViewTypeCount() - 1.
	 */
	public static final int VALUE_TIME_TIP = 0;
	public static final int VALUE_LEFT_TEXT = 1;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Optometry optometry = mList.get(position);
		int type = getItemViewType(position);

		OptometryViewHolder viewHolder = null;
		// Each layout fills only its own holder fields and leaves the rest null, so the code below
		// branches on the same type.
		if (convertView == null) {
			switch (type) {

			case VALUE_TIME_TIP:
				viewHolder = new OptometryViewHolder(activity);
				convertView = mInflater.inflate(R.layout.item_optometry, parent, false);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_left_degree_top = (TextView) convertView.findViewById(R.id.tv_item_left_degree_top);
				viewHolder.tv_left_degree_bottom = (TextView) convertView.findViewById(R.id.tv_item_left_degree_bottom);
				viewHolder.tv_right_degree_top = (TextView) convertView.findViewById(R.id.tv_item_right_degree_top);
				viewHolder.tv_right_degree_bottom = (TextView) convertView.findViewById(R.id.tv_item_right_degree_bottom);
				viewHolder.img_selected = (ImageView) convertView.findViewById(R.id.img_selected);

				convertView.setTag(viewHolder);
				break;
			case VALUE_LEFT_TEXT:
				viewHolder = new OptometryViewHolder(activity);
				convertView = mInflater.inflate(R.layout.item_blank_has_img, parent, false);
				viewHolder.tv_name_has_img = (TextView) convertView.findViewById(R.id.tv_name_has_img);
				viewHolder.img_selected_has_img = (ImageView) convertView.findViewById(R.id.img_selected_has_img);
				viewHolder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
				viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);

				convertView.setTag(viewHolder);
				break;

			default:
				break;
			}
		} else {
			viewHolder = (OptometryViewHolder) convertView.getTag();
		}

		switch (type) {
		case VALUE_TIME_TIP:
			viewHolder.tv_name.setText(optometry.getName());
			// Sphere is shown as in the add form; for example, -1.5 gives -1.5 and (近视-150.0度),
			// and 0 gives 0 and (平光).
			if (optometry.getLeft_sphere() > 0) {
				viewHolder.tv_left_degree_top.setText("+" + optometry.getLeft_sphere());
				viewHolder.tv_left_degree_bottom.setText("(远视" + optometry.getLeft_sphere() * 100 + "度)");
			} else if (optometry.getLeft_sphere() < 0) {
				viewHolder.tv_left_degree_top.setText(optometry.getLeft_sphere() + "");
				viewHolder.tv_left_degree_bottom.setText("(近视" + optometry.getLeft_sphere() * 100 + "度)");
			} else if (optometry.getLeft_sphere() == 0) {
				viewHolder.tv_left_degree_top.setText("0");
				viewHolder.tv_left_degree_bottom.setText("(平光)");
			}
			if (optometry.getRight_sphere() > 0) {
				viewHolder.tv_right_degree_top.setText("+" + optometry.getRight_sphere());
				viewHolder.tv_right_degree_bottom.setText("(远视" + optometry.getRight_sphere() * 100 + "度)");
			} else if (optometry.getRight_sphere() < 0) {
				viewHolder.tv_right_degree_top.setText(optometry.getRight_sphere() + "");
				viewHolder.tv_right_degree_bottom.setText("(近视" + optometry.getRight_sphere() * 100 + "度)");
			} else if (optometry.getRight_sphere() == 0) {
				viewHolder.tv_right_degree_top.setText("0");
				viewHolder.tv_right_degree_bottom.setText("(平光)");
			}
			break;
		case VALUE_LEFT_TEXT:
			viewHolder = (OptometryViewHolder) convertView.getTag();
			viewHolder.tv_name_has_img.setText(optometry.getName());
			ImageUtils.displayImage(optometry.getOptometry_image_url(), viewHolder.img_pic);
			// Tapping the photo places its single URL in activity.list_pic and passes that
			// one-element list to BigImageActivity under both the urls and pos extras.
			viewHolder.img_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.list_pic.clear();
					activity.list_pic.add(optometry.getOptometry_image_url());
					Intent intent = new Intent(activity, BigImageActivity.class);
					intent.putStringArrayListExtra("urls", activity.list_pic);
					intent.putExtra("pos", activity.list_pic);
					activity.startActivity(intent);
				}
			});
			break;
		default:
			break;
		}

		// Row 0 re-checks the buy button. It sets optometry_id to the first record only when that
		// record is selected, so a selected row that is off screen keeps its id.
		if (position == 0) {
			if (optometry.isSelected()) {
				activity.optometry_id = optometry.getOptometry_id();
			}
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

		// A selected row is highlighted in its own layout and its id stored, so optometry_id
		// follows the selected row drawn last.
		if (optometry.isSelected()) {
			if (optometry.getImage_has() == 0) {
				viewHolder.img_selected.setVisibility(View.VISIBLE);
				viewHolder.tv_name.setTextColor(activity.getResources().getColor(R.color.textcolor_main_white));
				activity.optometry_id = optometry.getOptometry_id();
			} else if (optometry.getImage_has() == 1) {
				viewHolder.tv_name_has_img.setTextColor(activity.getResources().getColor(R.color.textcolor_main_white));
				viewHolder.img_selected_has_img.setVisibility(View.VISIBLE);
				viewHolder.layout.setBackgroundResource(R.drawable.btn_blue);
				activity.optometry_id = optometry.getOptometry_id();
			}
		} else {
			if (optometry.getImage_has() == 0) {
				viewHolder.img_selected.setVisibility(View.INVISIBLE);
				viewHolder.tv_name.setTextColor(activity.getResources().getColor(R.color.textcolor_second_gray));
			} else if (optometry.getImage_has() == 1) {
				viewHolder.tv_name_has_img.setTextColor(activity.getResources().getColor(R.color.textcolor_second_gray));
				viewHolder.img_selected_has_img.setVisibility(View.INVISIBLE);
				viewHolder.layout.setBackgroundResource(R.drawable.selector_bg_item_glass);
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same single-selection rule as the lens list; after the tap, bt_buy is re-checked
				// against the stored lens id.
				if (!optometry.isSelected()) {
					for (int i = 0; i < mList.size(); i++) {
						mList.get(i).setSelected(false);
					}
					optometry.setSelected(true);
					activity.optometry_id = optometry.getOptometry_id();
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
