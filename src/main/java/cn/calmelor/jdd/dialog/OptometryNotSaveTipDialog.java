/*
 * Asks whether to save the current optometry sheet, using two tappable layouts as the answers.
 * Each answer passes a Boolean to an optional listener and then closes the dialog. The constructor
 * builds the view, sets a centred position and an animation, and shows the dialog at once, so the
 * listener is set afterwards.
 */
package cn.calmelor.jdd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import cn.calmelor.jdd.R;

/**
 * 验光单保存提示对话框
 *
 */
public class OptometryNotSaveTipDialog extends Dialog {

    /**
     * May stay null; in that case both answers just close the dialog.
     */
    OnButtonClickListener onButtonClickListener;
    private Context context;

    public OptometryNotSaveTipDialog(Context context) {
        super(context, R.style.MyDialog);

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View optometryNameView = inflater.inflate(R.layout.dialog_optometry_not_saved_tip, null);

        LinearLayout notSaveLayout = (LinearLayout) optometryNameView.findViewById(R.id.not_save_layout);
        LinearLayout saveLayout= (LinearLayout) optometryNameView.findViewById(R.id.save_layout);

        notSaveLayout.setOnClickListener(new android.view.View.OnClickListener() {/*不保存验光单*/
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    // false means the user chose not to save.
                    onButtonClickListener.onButtonClick(false);
                }
                cancel();
            }
        });

        saveLayout.setOnClickListener(new android.view.View.OnClickListener() {/*保存验光单*/
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    // true means the user chose to save.
                    onButtonClickListener.onButtonClick(true);
                }
                cancel();
            }
        });

        setContentView(optometryNameView);
        // An outside tap closes the dialog without calling the listener, so the caller gets
        // neither answer.
        setCanceledOnTouchOutside(true);

        // Requires an Activity context; any other Context type fails this cast.
        Activity activity = (Activity) context;
        activity.getWindowManager();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_animation);

        show();
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * 按钮点击监听器
     */
    public interface OnButtonClickListener {
        void onButtonClick(Boolean confirm);
    }

}
