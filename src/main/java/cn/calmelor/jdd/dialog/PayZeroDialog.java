/*
 * Notice dialog with a single confirm button, sized to 90% of the screen width and shown from the
 * constructor. Confirm calls onPayZero and closes the dialog only when a listener is set. Outside
 * taps do not close it, so with no listener only the back key dismisses it.
 */
package cn.calmelor.jdd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.calmelor.jdd.R;

public class PayZeroDialog extends Dialog {

    OnPayZeroListener onPayZeroListener;
    /**
     * Assigned once in the constructor and never changed.
     */
    final Context mContext;

    public PayZeroDialog(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View buyView = inflater.inflate(R.layout.dialog_pay_zero, null);
        Button confirm = (Button) buyView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                if (onPayZeroListener != null) {
                    onPayZeroListener.onPayZero();
                    // The close sits inside the null check, so without a listener the button has
                    // no effect.
                    cancel();
                }

            }
        });
        setContentView(buyView);
        setCanceledOnTouchOutside(false);

        // 宽度为屏幕宽度的90%
        Activity activity = (Activity) context;
        WindowManager manager = activity.getWindowManager();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a screen 1440 px wide gives 1296 px.
        params.width = (int) (manager.getDefaultDisplay().getWidth() * 0.9);
        window.setAttributes(params);

        show();
    }

    public void setOnPayZeroListener(OnPayZeroListener onPayZeroListener) {
        this.onPayZeroListener = onPayZeroListener;
    }

    public interface OnPayZeroListener {
        void onPayZero();
    }
}
