/*
 * Non-cancelable alert with continue and cancel actions, built on BaseAlertDialog, that reports
 * the chosen action as a code to the inherited listener.
 */
package cn.calmelor.jdd.dialog;

import android.content.Context;
import android.view.View;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BaseAlertDialog;

public class TryWearAlertDialog extends BaseAlertDialog
{
	
	public TryWearAlertDialog(Context context)
	{
		super(context, R.layout.diaglog_trywear_alert);
		// A back press does not close it, so one of the two buttons must be used.
		setCancelable(false);
	}
	
	@Override
	protected void setClickListener(View view)
	{
		view.findViewById(R.id.dialog_trywear_alert_cancel).setOnClickListener(this);
		view.findViewById(R.id.dialog_trywear_alert_continue).setOnClickListener(this);
	}
	
	// -1：继续，-2：取消
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.dialog_trywear_alert_continue:
				// Continue leaves the dialog open, so closing it is up to the listener.
				if(listener != null) listener.onActionHappened(-1);
				break;
			case R.id.dialog_trywear_alert_cancel:
				// The dialog is closed before the listener hears -2.
				cancel();
				if(listener != null) listener.onActionHappened(-2);
				break;
		}
	}
	
	
}
