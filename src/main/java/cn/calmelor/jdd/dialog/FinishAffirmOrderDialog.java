/*
 * Shows a confirmation dialog at 90% of screen width that touching outside does not close: the
 * small button only cancels, and the main button calls OnFinishListener and then closes.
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

public class FinishAffirmOrderDialog extends Dialog {
    Context mContext;
    OnFinishListener onFinishListener;
    public FinishAffirmOrderDialog(Context context) {
        super(context,R.style.transparent_dialog);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_finish_affirm_order, null);
        Button buttonsmall = (Button) view.findViewById(R.id.finish_affirm_smallbutton);
        buttonsmall.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button button = (Button) view.findViewById(R.id.finish_affirm_button);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Cancelling happens only inside this check, so with no listener set the main
                // button leaves the dialog open.
                if(onFinishListener!=null){
                    onFinishListener.onFinish();
                    cancel();
                }
            }
        });

        setContentView(view);
        setCanceledOnTouchOutside(false);//点击空白处不消失
        // The context must be an Activity; the width is the display width times 0.9, so a
        // 720-pixel-wide screen gives 648.
        WindowManager windowManager = ((Activity)mContext).getWindowManager();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.9);
        window.setAttributes(lp);
        // The listener is looked up only when the button is tapped, so setting it after the
        // constructor has shown the dialog still takes effect.
        show();
    }

    public interface OnFinishListener{
        public void onFinish();
    }

    public void setOnFinishListener(OnFinishListener onFinishListener){
        this.onFinishListener = onFinishListener;
    }
}
