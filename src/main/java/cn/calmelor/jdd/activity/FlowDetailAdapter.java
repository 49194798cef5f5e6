/*
 * Binds each FlowDetail to a row showing its two-line time, its action and a signed amount in
 * megabytes. Each row is inflated once, and its views are kept in a FlowDetailViewHolder stored on
 * the row's tag.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.FlowDetail;

import java.util.List;

class FlowDetailAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	List<FlowDetail> list;
	final FlowDetailActivity activity;

	public FlowDetailAdapter(FlowDetailActivity a,Context c, List l) {

		super();
		activity = a;
		mContext = c;
		list = l;
		mInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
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

		FlowDetailViewHolder holder;

		final FlowDetail item = list.get(position);

		if (convertView == null) {

			holder = new FlowDetailViewHolder(activity);
			convertView = mInflater.inflate(
					R.layout.flow_detail_item, null);

			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
			holder.tv_action = (TextView) convertView.findViewById(R.id.tv_action);
			holder.tv_flow_count = (TextView) convertView.findViewById(R.id.tv_flow_count);
			
			convertView.setTag(holder);
		} else {
			holder = (FlowDetailViewHolder) convertView.getTag();
		}
		
		// Time text comes from the activity's dateFormat, so the date and the time sit on separate
		// lines.
		holder.tv_time.setText(activity.dateFormat(item.getTime()));
		holder.tv_action.setText(item.getAction());      
		
		// Type 1 is shown as spending, with a minus sign in green, and type 0 as income, with a
		// plus sign in red. For example, count 5 with type 1 reads -5M.
		if (item.getType() == 1) {
			
			holder.tv_type.setText("支出");
			holder.tv_flow_count.setText("-"+item.getCount()+"M");
			holder.tv_flow_count.setTextColor(mContext.getResources().getColor(R.color.green_replay));
			
		}else if (item.getType() == 0) {
			
			holder.tv_type.setText("收入");
			holder.tv_flow_count.setText("+"+item.getCount()+"M");
			holder.tv_flow_count.setTextColor(mContext.getResources().getColor(R.color.red_hiprice));
			
		}
		

		return convertView;
	}

}
