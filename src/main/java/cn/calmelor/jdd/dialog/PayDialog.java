/*
 * Payment prompt with a close icon and a pay icon, sized to 90% of the screen width and shown from
 * the constructor. The pay icon reports the choice through the listener and closes the dialog. The
 * close icon only cancels it. Outside taps do not close it.
 */
package cn.calmelor.jdd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.calmelor.jdd.R;

public class PayDialog extends Dialog {

    OnPayListener onPayListener;
    /**
     * Assigned once in the constructor and never changed.
     */
    final Context mContext;

    public PayDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View buyView = inflater.inflate(R.layout.dialog_pay, null);
        ImageView cancel = (ImageView) buyView.findViewById(R.id.pay_cancel);
        ImageView confirm = (ImageView) buyView.findViewById(R.id.btn_pay);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (onPayListener != null) {
                    // The type passed from this dialog is always 0.
                    onPayListener.onPay(0);
                    // Removing the dismiss listener before cancel() means a dismiss listener set
                    // by the caller runs only when the dialog closes without paying.
                    setOnDismissListener(null);
                    cancel();
                }
            }
        });
        setContentView(buyView);
        // Taps outside are ignored, but the back key can still cancel the dialog because it stays
        // cancelable by default.
        setCanceledOnTouchOutside(false);

        // 宽度为屏幕宽度的90%
        Activity activity = (Activity) context;
        WindowManager manager = activity.getWindowManager();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a width of 720 px gives 648 px.
        params.width = (int) (manager.getDefaultDisplay().getWidth() * 0.9);
        window.setAttributes(params);
        show();
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public interface OnPayListener {
        void onPay(int type);
    }

}
