/*
 * Confirmation dialog for abandoning a comment: the OK button reports -1 to the listener held by
 * BaseAlertDialog, and the cancel button just dismisses.
 */
package cn.calmelor.jdd.dialog;

import android.content.Context;
import android.view.View;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BaseAlertDialog;

/**
 * 取消评论的确认窗口
 */
public class CancelCommentDialog extends BaseAlertDialog {

	public CancelCommentDialog(Context context) {
		super(context, R.layout.dialog_cancel_comment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_ok_btn:
			// OK does not dismiss here; with no listener set, the tap does nothing.
			if (listener != null) {
				listener.onActionHappened(-1);
			}
			break;

		case R.id.reset_cancel_btn:
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	protected void setClickListener(View ContentView) {
		ContentView.findViewById(R.id.reset_ok_btn).setOnClickListener(this);
		ContentView.findViewById(R.id.reset_cancel_btn).setOnClickListener(this);
	}
}
