/*
 * Asks the user whether to give up: the cancel button only closes the dialog, the give-up button
 * calls OnGiveUpListener and then closes, and touching outside also closes it.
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

//提示用户是否放弃
public class GiveUpDiaolog extends Dialog {
    Context mContext;
    OnGiveUpListener onGiveUpListener;
    public GiveUpDiaolog(Context context) {
        super(context,R.style.transparent_dialog);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_giveup, null);
        Button cancelButton = (Button)view.findViewById(R.id.giveup_cancel);
        Button giveupButton = (Button)view.findViewById(R.id.giveup_giveup);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        giveupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing follows the callback and happens only when a listener is present;
                // without one, the give-up button has no effect.
                if(onGiveUpListener!=null){
                    onGiveUpListener.onGiveUp();
                    cancel();
                }
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(true);//设置点击空白处可以消失
        // The context must be an Activity or the cast throws; the window width is 90% of the
        // display width.
        WindowManager windowManager = ((Activity)mContext).getWindowManager();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.9);
        window.setAttributes(lp);
        show();
    }

    /**
     * The listener is read when the button is tapped, so setting it after the constructor has
     * shown the dialog still works.
     */
    public void setOnGiveUpDiaolog(OnGiveUpListener onGiveUpListener){
        this.onGiveUpListener = onGiveUpListener;
    }

    public interface OnGiveUpListener{
        public void onGiveUp();
    }

}
