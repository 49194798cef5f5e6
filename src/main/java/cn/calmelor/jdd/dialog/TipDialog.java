/*
 * Shows a single tip message with one button that cancels the dialog.
 */
package cn.calmelor.jdd.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BaseAlertDialog;

public class TipDialog extends BaseAlertDialog {
	
	private TextView tipText;

	public TipDialog(Context context) {
		super(context,R.layout.dialog_tip);
	}
	private void initView(View view){
		tipText = (TextView)view.findViewById(R.id.tip_dialog_tip_text);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tip_dialog_submit_btn:
			cancel();
			break;
		}
	}  
	@Override
	protected void setClickListener(View view) {
		view.findViewById(R.id.tip_dialog_submit_btn).setOnClickListener(this);
		initView(view);
	}
	
	public void setTipText(String text){
		if (tipText != null){
			tipText.setText(text);
		}
	}
	
}
