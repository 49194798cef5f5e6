/*
 * Confirmation dialog with a finish button and a cancel button. It is sized to nine tenths of the
 * screen width and shown as soon as it is constructed. Callers attach an OnFinishListener after
 * construction, while the dialog is already showing. The finish button calls that listener and
 * then closes the dialog.
 */
package cn.calmelor.jdd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.calmelor.jdd.R;

public class AlertChooseGlasssDialog extends Dialog {
	public interface OnFinishListener {
		public void onFinish();
	}

	private OnFinishListener onFinishListener;

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	Context mContext;

	public AlertChooseGlasssDialog(Context context) {
		super(context, R.style.MyCustomDialog);
		mContext = context;
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.dialog_alert_choose_glass, null);
		Button bt_finish = (Button) view
				.findViewById(R.id.dialog_finish_affirm_order_bt_finish);
		Button bt_cancel = (Button) view
				.findViewById(R.id.dialog_finish_affirm_order_bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		bt_finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// With no listener set, the finish button does nothing and the dialog stays open,
				// because cancel only runs after a listener call.
				if (onFinishListener != null) {
					onFinishListener.onFinish();
					cancel();
				}
			}
		});

		setContentView(view);
		setCanceledOnTouchOutside(false);
		// 获取对话框所在的窗体
		Window dialogWindow = getWindow();
		// The context is cast to Activity here, so passing any other Context throws
		// ClassCastException.
		WindowManager m = ((Activity) context).getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		// Example: on a display 1080 px wide the dialog window becomes 972 px wide.
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(p);

		show();
	}
}
