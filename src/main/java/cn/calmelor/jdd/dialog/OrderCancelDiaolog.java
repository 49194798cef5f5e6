/*
 * Confirmation dialog for cancelling an order, sized to 90% of the screen width and shown from the
 * constructor. The cancel button only closes it. The confirm button runs the listener and then
 * closes, but only when a listener has been set through setOnOrderCancelDiaolog. Without a
 * listener, confirm does nothing.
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

public class OrderCancelDiaolog extends Dialog {

    /**
     * Null until setOnOrderCancelDiaolog is called after construction.
     */
    OnOrderCancelListener onOrderCancelListener;
    Context mContext;

    public OrderCancelDiaolog(Context context) {
        super(context, R.style.MyDialog);

        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View buyView = inflater.inflate(R.layout.dialog_order_cancel, null);

        Button confirm = (Button) buyView.findViewById(R.id.btn_confirm);
        Button cancel = (Button) buyView.findViewById(R.id.btn_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without notifying anyone, so the order is left as it is.
                cancel();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderCancelListener != null) {
                    onOrderCancelListener.onOrderCancel();
                    // Closing happens inside the null check, so with no listener the dialog stays
                    // open.
                    cancel();
                }
            }
        });

        setContentView(buyView);
        setCanceledOnTouchOutside(true);

        // 宽度为屏幕宽度的90%
        Activity activity = (Activity) context;
        WindowManager manager = activity.getWindowManager();
        Window window = getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();

        // For example, a screen 1080 px wide gives (int)(1080 * 0.9) = 972 px.
        params.width = (int) (manager.getDefaultDisplay().getWidth() * 0.9);

        // The changed width takes effect only once the attributes are written back to the window.
        window.setAttributes(params);

        show();
    }

    public void setOnOrderCancelDiaolog(OnOrderCancelListener listener) {
        this.onOrderCancelListener = listener;
    }

    public interface OnOrderCancelListener {
        void onOrderCancel();
    }
}
