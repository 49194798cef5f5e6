/*
 * Lists lens options as a single-choice picker, where each row shows an icon, name, extra price
 * and the myopia and astigmatism ranges it suits. The selected flag lives on each Glass. A tap on
 * any row clears the flag on every other Glass, sets it on the tapped one and redraws the list, so
 * the red border, orange text and check mark follow the choice. The icon size is computed once in
 * the constructor from the screen width and applied by setIconSize.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Glass;
import cn.calmelor.jdd.utils.CommonUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ProductGlassAdapter extends BaseAdapter{
	ArrayList<Glass> mGlass;
	private final LayoutInflater mInflater;
	private final Context mContext;
	/**
	 * Icon edge in pixels, fixed at construction.
	 */
	private int size;
	private String lensId;
	
	public ProductGlassAdapter(Context context, ArrayList<Glass> datas, String lensId) {
		this.mGlass = datas;
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		size = getIconSize();
		this.lensId = lensId;
	}
	
	class ViewHolder{
		protected ImageView icon;
		protected TextView name,price, desc;
		protected LinearLayout container;
		protected ImageView flag;
	}
	
	private int getIconSize(){
		// Seven thirty-sixths of the screen width, for example 1080 * 7 / 36 = 210px. The
		// multiplication comes first so that integer division does not reduce 7 / 36 to zero.
		return CommonUtils.getScreentWidth(mContext) * 7 / 36;
	}
	
	private void setIconSize(ImageView iv){
		LinearLayout.LayoutParams params = (LayoutParams) iv.getLayoutParams();
		// Views without params yet get new WRAP_CONTENT ones, whose size is then overwritten with
		// the square edge.
		if(params == null){
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		params.width = size;
		params.height = size;
		iv.setLayoutParams(params);
	}
	@Override
	public int getCount() {
		return mGlass == null ? 0 : mGlass.size();
	}

	@Override
	public Object getItem(int positon) {
		return positon;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		final Glass glass = mGlass.get(position);
		if(convertView == null){
			vHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_product_glass, parent, false);
			vHolder.desc = (TextView)convertView.findViewById(R.id.tv_prod_optional_desc);
			vHolder.price = (TextView)convertView.findViewById(R.id.tv_prod_optional_price);
			vHolder.name = (TextView)convertView.findViewById(R.id.tv_prod_optional_name);
			vHolder.icon = (ImageView)convertView.findViewById(R.id.iv_prod_optional_icon);
			vHolder.flag = (ImageView)convertView.findViewById(R.id.iv_optional_check);
			vHolder.container = (LinearLayout)convertView.findViewById(R.id.ll_prod_optional_container);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder)convertView.getTag();
		}
		// Both branches set every styled property, so a recycled row never keeps the previous
		// option's look.
		if(glass.isSelected()){
			vHolder.flag.setVisibility(View.VISIBLE);
			vHolder.container.setBackgroundResource(R.drawable.in_stroke_red_rear_corner_4);
			vHolder.name.setTextColor(mContext.getResources().getColor(R.color.orange));
			vHolder.desc.setTextColor(mContext.getResources().getColor(R.color.orange));
		}else{
			vHolder.desc.setTextColor(mContext.getResources().getColor(R.color.black));
			vHolder.name.setTextColor(mContext.getResources().getColor(R.color.black));
			vHolder.container.setBackgroundResource(R.drawable.in_stroke_grey_rear_corner);
			vHolder.flag.setVisibility(View.INVISIBLE);
		}
		// The Glass is stored under key -1, separate from the key-less tag that holds the
		// ViewHolder, so the listener can read the bound option without disturbing the holder.
		convertView.setTag(-1, glass);
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View c) {
				Glass tag = (Glass) c.getTag(-1);
				// Matching is by reference, so only the exact Glass object bound to this row
				// becomes selected; notifyDataSetChanged then rebinds every visible row.
				for(Glass g : mGlass){
					if(g != tag){
						g.setSelected(false);
					}else{
						tag.setSelected(true);
					}
				}
				notifyDataSetChanged();
			}
		});
		Glide.with(mContext).load(glass.getIcon()).placeholder(R.drawable.ic_launcher).into(vHolder.icon);
		
		// A zero price is written out explicitly as +¥0 rather than through the general
		// concatenation.
		if(glass.getPrice() == 0){
			vHolder.price.setText("+¥0");
		}else{
			vHolder.price.setText("+¥" + glass.getPrice());
		}
		
		vHolder.name.setText(glass.getName());
		// Ranges are printed as min~max in degrees, first for myopia and then for astigmatism.
		vHolder.desc.setText("适合近视" + glass.getDegree_min() + "~" + glass.getDegree_max() + "度 适合散光" + glass.getCylinder_min() + "~" + glass.getCylinder_max() + "度");
		
		return convertView;
	}

}
