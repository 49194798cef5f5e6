/*
 * Builds a dialog from a layout resource, anchors it to the bottom of the screen at full screen
 * width with a custom window animation, and shows it from the constructor. Subclasses reach the
 * inflated root through getContentView. Their own constructor code runs after the dialog is
 * already visible.
 */
package cn.calmelor.jdd.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.utils.CommonUtils;

public class BottomDialog extends Dialog {
      private View mContentView;
      
      public BottomDialog(Context context,int layout) {
            super(context,R.style.MyCustomDialog);
            this.mContentView = LayoutInflater.from(context).inflate(
                        layout, null);
            setContentView(mContentView);
            setCanceledOnTouchOutside(true);
            Window dialogWindow = getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.my_dialog_style);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
     
            lp.width = CommonUtils.getScreentWidth(context); 
            dialogWindow.setAttributes(lp);
            
    		// Any exception from show is printed and swallowed, so the constructor still returns a
    		// dialog.
    		try {
    			show();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
      }

      protected View getContentView() {
            return mContentView;
      }
}
