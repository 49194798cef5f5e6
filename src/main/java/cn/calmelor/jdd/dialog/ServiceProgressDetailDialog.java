/*
 * Shows the after-sales progress as a dialog. The constructor inflates one row per step into the
 * container from the dialog layout and fills each row with hint.get(i) and the time.get(i)
 * formatted by DateUtils. initViews hooks the close button to dismiss. The width override gives 80
 * percent of the screen, and getAnimations returns 0.
 */
package cn.calmelor.jdd.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BaseDialog;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.DateUtils;

import java.util.List;

/**
 * 售后进度详情：按顺序列出每一步的说明和时间（hint 与 time 一一对应）
 */
public class ServiceProgressDetailDialog extends BaseDialog {

	public ServiceProgressDetailDialog(Context context, List<String> hint, List<Long> time) {
		super(context, R.layout.dialog_service_progress_detail);
		// BaseDialog 构造时子类字段尚未赋值，故在此填充列表
		LinearLayout container = (LinearLayout) getContentView().findViewById(R.id.dialog_service_progress_container);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The loop runs hint.size() times, so time must have at least that many entries. An empty
		// hint list leaves the container with no rows.
		for (int i = 0; i < hint.size(); i++) {
			// Passing container with attachToRoot false gives the row the container's layout
			// params without attaching it. addView below then adds the row, so each row is added
			// exactly once.
			View item = inflater.inflate(R.layout.dialog_service_progress_detail_item, container, false);
			((TextView) item.findViewById(R.id.dialog_service_progress_item_desc)).setText(hint.get(i));
			((TextView) item.findViewById(R.id.dialog_service_progress_item_time))
					.setText(DateUtils.formatLongTime(time.get(i), "yyyy-MM-dd HH:mm:ss"));
			container.addView(item);
		}
	}

	@Override
	protected int getAnimations() {
		return 0;
	}

	@Override
	protected int getContentWidth(Context context) {
		// For example, a 1080 px wide screen gives 1080 * 0.8 = 864. The int cast drops any
		// fraction.
		return (int) (CommonUtils.getScreentWidth(context) * 0.8);
	}

	@Override
	protected void initViews(View contentView) {
		contentView.findViewById(R.id.dialog_service_progress_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
