/*
 * Shows a message with the given price and a close icon, sized to 90% of the display width. The
 * constructor shows the dialog at once and casts the context to Activity for its window manager,
 * so an Activity must be passed.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;

public class ShareAlreadyDialog extends Dialog {
	final Context mContext;
	
	public ShareAlreadyDialog(Context context,float price) {
		super(context, R.style.MyCustomDialog);
		this.mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_order_share_already, null);
		ImageView img_cancel=(ImageView) view.findViewById(R.id.dialog_dialog_share_img_cancel);
		TextView tv_price=(TextView) view.findViewById(R.id.dialog_share_tv_price);
		// Concatenation with an empty string turns the float into text, e.g. 12.5f shows as
		// "12.5".
		tv_price.setText(""+price);
		
		img_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
				
			}
		});
		
		setContentView(view);
		// Touching outside closes it, as does the close icon.
		setCanceledOnTouchOutside(true);
		WindowManager m = ((Activity)mContext).getWindowManager();
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		Display d = m.getDefaultDisplay();  
		lp.width = (int) (d.getWidth() * 0.9); 
		dialogWindow.setAttributes(lp);
		show();
		
	}
	
	
	

}
