/*
 * 80%-width alert about received data traffic, worded by the type given to the constructor. The
 * constructor stores the type, reads the megabyte count from params for NORMAL, then fills the
 * title and subtitle views of the dialog_alert_flow layout. NORMAL highlights part of the title
 * and shows the count; FLOW hides the subtitle and shows a fixed message.
 */
package cn.calmelor.jdd.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BaseDialog;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.TextHelper;

public class AlertFlowDialog extends BaseDialog {
	/**普通模式**/
	public static final int NORMAL = 0;
	/**流量包到帐模式**/
	public static final int FLOW = 1;
	
	private int type;
	private int count;
	
	/**
	 * For NORMAL, params must hold at least one value, the megabytes shown in the subtitle; an
	 * empty params array throws ArrayIndexOutOfBoundsException.
	 */
	public AlertFlowDialog(Context context, int type,int... params) {
		super(context, R.layout.dialog_alert_flow);
		
		this.type=type;
		
		switch (type) {
		case NORMAL:
			count=params[0];
			break;
			
		default:
			break;
		}
		
		// Runs after type and count are set because initView reads both.
		initView(getContentView());
	}

	@Override
	protected int getAnimations() {
		return 0;
	}

	@Override
	protected int getContentWidth(Context context) {
		// 80% of screen width, truncated to int; for example 1080 px gives 864.
		return (int) (CommonUtils.getScreentWidth(context)*0.8);
	}

	protected void initView(View view) {
		TextView title = (TextView) view.findViewById(R.id.dialog_title_tv);
		TextView subTitle = (TextView) view.findViewById(R.id.dialog_sub_title_tv);
		
		switch (type) {
		case NORMAL:
			String txt = "您可以在\r\n[我的]—[我的流量]\r\n中进行查询";
			String subStr = "您可以在\r\n";
			String subStr2 = "中进行查询";
			// subStr is 6 chars and txt 24, so the range is 6 to 19 (24 minus the 5 chars of
			// subStr2), bracketing the middle line [我的]—[我的流量] with its trailing line break.
			TextHelper.setTextViewColor(getContext().getResources().getColor(R.color.highlight_red), title, txt, subStr.length(),txt.length()-subStr2.length());
			subTitle.setText(String.format("恭喜您获得%dM流量",count));
			break;
		case FLOW:
			subTitle.setVisibility(View.GONE);
			title.setText("恭喜您获得100M流量，7个工作日内充值到您的注册账户中");
			break;
		default:
			break;
		}
	}
}
