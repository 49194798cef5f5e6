/*
 * Confirmation dialog with a confirm and a cancel button that reports the confirmation through
 * OnShareNotListener. The constructor inflates the layout, wires both buttons, sizes the window to
 * 90% of the display width and shows it. The context passed in must be an Activity, since it is
 * cast to reach the window manager.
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

public class ShareNotDialog extends Dialog {

	Context mContext;
	private OnShareNotListener onShareNotListener;

	/**
	 * 接口。使用者调用即可
	 */
	public interface OnShareNotListener {
		public void onShareNot();
	}

	/**
	 * 其他类需要调用的方法
	 */
	public void setOnShareNotListener(OnShareNotListener onShareNotListener) {
		this.onShareNotListener = onShareNotListener;
	}

	public ShareNotDialog(Context context) {
		super(context, R.style.MyCustomDialog);
		this.mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_share_not, null);
		Button bt_sure = (Button) view.findViewById(R.id.dialog_share_bt_sure);
		Button bt_cancel = (Button) view
				.findViewById(R.id.dialog_share_bt_cancle);

		bt_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cancel();

			}
		});

		bt_sure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no listener set, the confirm button does nothing and the dialog stays open;
				// otherwise the listener runs first and the dialog closes afterwards.
				if (onShareNotListener != null) {
					onShareNotListener.onShareNot();
					cancel();
				}

			}
		});

		
		setContentView(view);
		// Outside touches are ignored, so the user has to choose one of the two buttons.
		setCanceledOnTouchOutside(false);
		WindowManager m = ((Activity) mContext).getWindowManager();
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = m.getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
		show();

	}

}
