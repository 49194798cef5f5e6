/*
 * Binds a list of Glass lenses to list rows and lets the user pick at most one of them. getView
 * fills each row from its Glass, reusing recycled rows through a ViewHolder stored as the view's
 * tag. It also attaches a click handler that toggles the row's selected flag, clears the flag on
 * every other item, and writes the chosen lens id, price and name straight into fields of the
 * owning SelectGlassActivity. The refresh after a click goes through activity.adapter, so that
 * field must point at this adapter.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Glass;

import java.util.List;

//镜片ListView适配器
class MyListViewAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Holds the same list object the activity passed in, and selection flags are changed in place
     * on these Glass objects.
     */
    List<Glass> list;
    final SelectGlassActivity activity;

    public MyListViewAdapter(SelectGlassActivity activity,Context context, List list) {
        this.activity=activity;
        mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is refilled.
        return position;
    }

    public View getView(final int position,View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final Glass glass = list.get(position);
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a ViewHolder tag; later calls then skip findViewById.
        if(convertView==null) {
            holder = new ViewHolder(activity);
            convertView = mInflater.inflate(R.layout.lv_select_glass_item, null);
            holder.img_isSelected = (ImageView) convertView.findViewById(R.id.lv_select_glass_item_img_selected);
            holder.tv_name = (TextView) convertView.findViewById(R.id.lv_select_glass_item_name);
            holder.tv_refractive_index = (TextView) convertView.findViewById(R.id.lv_select_glass_item_refractive_index);
            holder.tv_degrees = (TextView) convertView.findViewById(R.id.lv_select_glass_item_degrees);
            holder.tv_price = (TextView) convertView.findViewById(R.id.lv_select_glass_item_price);
            convertView.setTag(holder);
        }
        else {
            holder=(ViewHolder) convertView.getTag();
        }

        // Every bound field is set again on each call, because a recycled row may still show the
        // previous item's icon, colour and text.
        holder.img_isSelected.setVisibility(View.VISIBLE);
        if (glass.isSelected()) {
            holder.img_isSelected.setImageResource(R.mipmap.icon_selected_true);
            holder.tv_price.setTextColor(activity.getResources().getColor(R.color.layout_color_red));
        } else {
            holder.img_isSelected.setImageResource(R.mipmap.icon_selected_false);
            holder.tv_price.setTextColor(activity.getResources().getColor(R.color.text_color_orange));
        }
        holder.tv_name.setText(glass.getName());
        holder.tv_refractive_index.setText(""+glass.getRefracting_index());
        // Shows the degree range, so degree_min 100 and degree_max 600 give 100~600.
        holder.tv_degrees.setText(glass.getDegree_min()+"~"+glass.getDegree_max());
        holder.tv_price.setText("¥"+glass.getPrice());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.bt_ok.setEnabled(true);
                activity.isSelect=true;
                activity.bt_ok.setBackgroundColor(activity.getResources().getColor(R.color.layout_color_red));
                // Clicking a selected row deselects it and clears the activity's choice, which
                // leaves bt_ok disabled although it was enabled just above. Otherwise the row
                // becomes the single selection and its values are copied into the activity.
                if (glass.isSelected()){
                    glass.setSelected(false);
                    holder.img_isSelected.setImageResource(R.mipmap.icon_selected_false);
                    for (int i=0;i<list.size();i++){
                        if (i != position) {
                            list.get(i).setSelected(false);
                        }
                    }
                    activity.glass_lens_id = 0;
                    activity.glass_lens_price = 0;
                    activity.glass_lens_name = "";
                    activity.bt_ok.setEnabled(false);
                    activity.isSelect=false;
                    activity.bt_ok.setBackgroundColor(activity.getResources().getColor(R.color.layout_color_red_deep));
                    // Redraws all rows so the other rows' icons match their cleared flags.
                    activity.adapter.notifyDataSetChanged();
                } else {
                    glass.setSelected(true);
                    holder.img_isSelected.setImageResource(R.mipmap.icon_selected_true);
                    for (int i=0;i<list.size();i++){
                        if (i != position) {
                            list.get(i).setSelected(false);
                        }
                    }
                    activity.glass_lens_id = glass.getGlass_lens_id();
                    activity.glass_lens_price = glass.getPrice();
                    activity.glass_lens_name = glass.getName();
                    activity.adapter.notifyDataSetChanged();
                }

            }
        });

        return convertView;
    }
}
