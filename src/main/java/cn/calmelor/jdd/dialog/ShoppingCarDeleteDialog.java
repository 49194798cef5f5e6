/*
 * Asks the user to confirm removing a shopping-cart item whose name it displays, and reports the
 * choice through OnDeteleListener. Cancel simply closes the dialog, while confirm calls the
 * listener and then closes. The constructor shows the dialog itself at 80% of the display width
 * and casts the context to Activity, so an Activity must be passed.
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

public class ShoppingCarDeleteDialog extends Dialog {

    /**
     * Set via setOnDeteleListener; it may still be null when the user taps confirm.
     */
    private OnDeteleListener onDeteleListener;
    private Context mContext;
    
    public void setOnDeteleListener(OnDeteleListener onDeteleListener){
        this.onDeteleListener=onDeteleListener;
    }
    
    public interface OnDeteleListener
    {
        void onDetele();
    }
    
    public ShoppingCarDeleteDialog(Context context,String name) {
        super(context, R.style.MyCustomDialog);
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_shopping_car, null);
        
        TextView tv_name=(TextView) view.findViewById(R.id.dialog_detele_tv_product_name);
        Button bt_ok=(Button) view.findViewById(R.id.dialog_detele_bt_ok);
        Button bt_cancel=(Button) view.findViewById(R.id.dialog_detele_bt_cancel);
        
        tv_name.setText(name);
        
        bt_cancel.setOnClickListener(new android.view.View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                cancel();
                
            }
        });
        
        bt_ok.setOnClickListener(new android.view.View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The dialog only closes here when a listener exists, so the deletion callback
                // runs while it is still shown.
                if (onDeteleListener!=null) {
                    onDeteleListener.onDetele();
                    cancel();
                }
                
               
                
            }
        });
        
        setContentView(view);
        // Outside touches are ignored, so the deletion needs an explicit answer.
        setCanceledOnTouchOutside(false);
        WindowManager m = ((Activity) mContext).getWindowManager();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = m.getDefaultDisplay();
        // 80% of the width, e.g. 1080 px gives 864.
        lp.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(lp);
        show();
    }
}
