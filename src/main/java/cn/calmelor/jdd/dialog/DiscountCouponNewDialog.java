/*
 * Shows a title-less dialog with a given title, a message and a confirm button that cancels it.
 * The dialog calls show() in its own constructor, so creating it is enough to display it.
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
import android.widget.TextView;

import cn.calmelor.jdd.R;

public class DiscountCouponNewDialog extends Dialog {
	final Context mContext;

	public DiscountCouponNewDialog(Context context, String title, String content) {
		super(context,R.style.CustomDialogNoTitle);
		mContext =context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_discount_coupon_new, null);
		TextView titleView = (TextView) contentView.findViewById(R.id.title);
		TextView contentView2 = (TextView) contentView.findViewById(R.id.content);
		Button confirmButton = (Button) contentView.findViewById(R.id.iv_confirm);

		titleView.setText(title);
		contentView2.setText(content);

		confirmButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setContentView(contentView);
		// A touch outside does not close the dialog; only the confirm button or back navigation
		// does.
		setCanceledOnTouchOutside(false);
		// The dialog width is set to 90% of the display width, e.g. 972 px on a 1080 px display;
		// the context has to be an Activity for this cast.
		WindowManager manager = ((Activity) context).getWindowManager();
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display display = manager.getDefaultDisplay();
		lp.width = (int) (display.getWidth() * 0.9);
		window.setAttributes(lp);
		show();
	}
}
