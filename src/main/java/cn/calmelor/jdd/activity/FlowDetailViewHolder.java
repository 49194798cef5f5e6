/*
 * Keeps the four text views of one flow row, so recycled rows skip lookups.
 */
package cn.calmelor.jdd.activity;

import android.widget.TextView;

class FlowDetailViewHolder {

	final FlowDetailActivity activity;

	FlowDetailViewHolder(FlowDetailActivity a){
		this.activity = a;
	}

	TextView tv_time;
	TextView tv_type;
	TextView tv_action;
	TextView tv_flow_count;
}
