/*
 * 80%-width alert on the dialog_alert_flow layout whose text depends on the constructor's type. A
 * new phone number gets a title with a highlighted delivery period and a fixed 50M subtitle, while
 * the two registered-account types hide the subtitle and show a single line.
 */
package cn.calmelor.jdd.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BaseDialog;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.TextHelper;

public class AlertNewUserDialog extends BaseDialog {
	/**新手机号模式**/
	public static final int IS_NEW = 0;
	/**已注册账户模式**/
	public static final int IS_OLD = 1;
	/**QQ已注册账户模式**/
	public static final int IS_QQ_OLD = 2;
	
	private int type;
	
	public AlertNewUserDialog(Context context, int type) {
		super(context, R.layout.dialog_alert_flow);
		
		this.type=type;
		
		// Runs after type is stored, since initView branches on it.
		initView(getContentView());
	}

	@Override
	protected int getAnimations() {
		return 0;
	}

	@Override
	protected int getContentWidth(Context context) {
		return (int) (CommonUtils.getScreentWidth(context)*0.8);
	}

	protected void initView(View view) {
		TextView title = (TextView) view.findViewById(R.id.dialog_title_tv);
		TextView subTitle = (TextView) view.findViewById(R.id.dialog_sub_title_tv);
		
		switch (type) {
		case IS_NEW:
			subTitle.setVisibility(View.VISIBLE);
			String txt = "流量将会在\r\n2个星期内\r\n充入您的手机号码";
			String subStr = "流量将会在\r\n";
			String subStr2 = "充入您的手机号码";
			TextHelper.setTextViewColor(getContext().getResources().getColor(R.color.highlight_red), title, txt, subStr.length(),txt.length()-subStr2.length());
			subTitle.setText(String.format("恭喜您获得%dM流量",50));
			break;
		case IS_OLD:
			subTitle.setVisibility(View.GONE);
			title.setText("您已是注册用户，不能享受此活动！");
			break;
		case IS_QQ_OLD:
			subTitle.setVisibility(View.GONE);
			title.setText("恭喜您成功获得3Q币");
			break;
		// Any other type leaves the layout's own text unchanged.
		default:
			break;
		}
	}
}
