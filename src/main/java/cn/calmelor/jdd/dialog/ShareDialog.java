/*
 * Shows a bottom sheet with two share targets and a cancel button, and reports the picked target
 * to a ShareInterface callback as one of the two int constants. The constructor binds the click
 * handlers right after the base class has set up the layout, so getContentView already holds the
 * inflated views.
 */
package cn.calmelor.jdd.dialog;

import android.content.Context;
import android.view.View;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.impl.BottomDialog;

public class ShareDialog extends BottomDialog implements View.OnClickListener{ 


	
	public static final int SHARE_TO_WX_CRICLE = 1;
	public static final int SHARE_TO_WX_FRIEND = 2;
	private Context mContext;
	private ShareInterface listener;
	public ShareDialog(Context context,ShareInterface listener) {  
        super(context, R.layout.dialog_share);  
        this.mContext = context;
        this.listener = listener;
        initView();
    } 
	
	private void initView(){
		View view = getContentView();
		view.findViewById(R.id.cancel_btn).setOnClickListener(this);
		view.findViewById(R.id.share_wx_circle_btn).setOnClickListener(this);
		view.findViewById(R.id.share_wx_friend_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.share_wx_circle_btn:
			// The listener may be null, and the dialog is dismissed either way after the callback
			// has run.
			if (listener != null)
				listener.onShare(SHARE_TO_WX_CRICLE);
			dismiss();
			break;
		case R.id.share_wx_friend_btn:
			if (listener != null)
				listener.onShare(SHARE_TO_WX_FRIEND);
			dismiss();
			break;

		default:
			break;
		}
	}  
	
	public interface ShareInterface {
		public void onShare(int brandType);
	}
	
}
