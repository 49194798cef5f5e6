/*
 * Builds and immediately shows a confirm-or-cancel dialog for a version update, sized to 90% of
 * the screen width. Cancel just closes it, while confirm calls the listener passed to the setter
 * and then closes it. The constructor already shows the dialog, so the listener is set afterward;
 * this works because the listener is only read when confirm is clicked.
 */
package totem.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import totem.common.R;

/**
 * 更新版本对话框
 * 
 */
public class VersionUpdateDialog extends Dialog {

	OnVersionUpdateListener onVersionUpdateListener;
	Context mContext;

	public VersionUpdateDialog(Context context) {
		super(context, R.style.MyCustomDialog);
		mContext = context;

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_version_update, null);
		Button bt_cancle = (Button) view.findViewById(R.id.dialog_version_update_bt_cancle);
		Button bt_sure = (Button) view.findViewById(R.id.dialog_version_update_bt_sure);

		bt_cancle.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}

		});

		bt_sure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, confirm does nothing and the dialog stays open.
				if (onVersionUpdateListener != null) {
					onVersionUpdateListener.onVersionUpdate();
					cancel();
				}
			}

		});

		setContentView(view); // 设置布局
		setCanceledOnTouchOutside(true);// 点击其他区域可以让其消失
		// The context must be an Activity; any other Context fails this cast.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Example: a 1080-pixel-wide display gives a dialog width of 972.
		lp.width = (int) (display.getWidth() * 0.9); // 设置宽度
		window.setAttributes(lp);
		show();
	}

	public void setOnVersionUpdateListener(OnVersionUpdateListener onVersionUpdateListener) {
		this.onVersionUpdateListener = onVersionUpdateListener;
	}

	public interface OnVersionUpdateListener {
		void onVersionUpdate();
	}

}
