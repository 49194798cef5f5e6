/*
 * Dialog with a single OK button that dismisses it, sized to 80 percent of the screen width.
 */
package cn.calmelor.jdd.dialog;

import android.content.Context;
import android.view.View;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BaseDialog;
import cn.calmelor.jdd.utils.CommonUtils;

/**
 * 提示本机不能使用试戴；点“知道了”关闭，调用方在 OnDismissListener 里处理关闭
 */
public class AlertUnusableDialog extends BaseDialog {

	public AlertUnusableDialog(Context context) {
		super(context, R.layout.dialog_alert_unusable);
	}

	@Override
	protected int getAnimations() {
		return 0;
	}

	@Override
	protected int getContentWidth(Context context) {
		// A screen 1080 pixels wide gives 864; the cast drops any fraction.
		return (int) (CommonUtils.getScreentWidth(context) * 0.8);
	}

	@Override
	protected void initViews(View contentView) {
		contentView.findViewById(R.id.dialog_alert_unusable_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing fires any OnDismissListener the caller has set.
				dismiss();
			}
		});
	}
}
