/*
 * Informational dialog with a single cancel button, sized to 90% of the display width and shown as
 * soon as it is constructed.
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

import cn.calmelor.jdd.R;

public class StyleStreetDialog extends Dialog {
    Context mContext;

    /**
     * The parameter shadows the field of the same name; both hold the same context, which must be
     * an Activity for the window-manager cast below.
     */
    public StyleStreetDialog(Context mContext) {
        super(mContext, R.style.MyCustomDialog);
        this.mContext = mContext;

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_style_street, null);
        Button bt_cancel = (Button) view
                .findViewById(R.id.style_street_bt_cancel);

        bt_cancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                cancel();
            }
        });

        setContentView(view);
        // Touching outside closes it, as does the button.
        setCanceledOnTouchOutside(true);
        WindowManager m = ((Activity) mContext).getWindowManager();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = m.getDefaultDisplay();
        lp.width = (int) (d.getWidth() * 0.9);
        dialogWindow.setAttributes(lp);
        show();

    }

}
