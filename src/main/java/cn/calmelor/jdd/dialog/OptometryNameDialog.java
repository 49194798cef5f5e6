/*
 * Shows a centred dialog with a text field, prefilled with an optional default name, plus confirm
 * and cancel buttons, and reports the outcome through one listener. The constructor inflates the
 * layout, wires both buttons, sets the window's gravity and animation and then shows the dialog
 * itself, so callers attach the listener after the dialog is already on screen. Confirm hands over
 * the typed name only when it is non-empty and a listener is set. Cancel always closes the dialog
 * and reports false with an empty name.
 */
package cn.calmelor.jdd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.widget.MyEditText;

/**
 * 验光单命名对话框
 *
 */
public class OptometryNameDialog extends Dialog {

    /**
     * Kept so the confirm handler can show a toast when the name is empty.
     */
    private Context context;
    /**
     * Attached through setOnButtonClickListener after construction; while it is null, confirm
     * neither reports nor closes, and cancel only closes.
     */
    OnButtonClickListener onButtonClickListener;

    MyEditText optometryNameEditText;

    public OptometryNameDialog(Context context, String defaultOptometryName){
        super(context, R.style.MyDialog);

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View optometryNameView = inflater.inflate(R.layout.dialog_optometry_name, null);

        optometryNameEditText = (MyEditText) optometryNameView.findViewById(R.id.optometry_name);
        Button confirmButton = (Button) optometryNameView.findViewById(R.id.optometry_confirm);
        Button cancelButton = (Button) optometryNameView.findViewById(R.id.optometry_cancel);

        // A null default leaves the field with whatever text the layout gives it.
        if(defaultOptometryName != null){
            optometryNameEditText.setText(defaultOptometryName);
        }

        confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if(onButtonClickListener != null) {
                    // Only the exact empty string is rejected below, so a name made only of spaces
                    // still counts as valid.
                    String optometryName = String.valueOf(optometryNameEditText.getText());
                    if(optometryName != null && !optometryName.equals("")) {
                        onButtonClickListener.onButtonClick(true, optometryName);
                        // The dialog closes only after a non-empty name has been reported; on
                        // empty input it stays open so the user can type again.
                        cancel();
                    }else{
                        ToastUtils.toastCustom("验光单名不能为空", context);
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if(onButtonClickListener != null) {
                        // Cancel reports an empty string rather than null, so callers can ignore
                        // the name when confirm is false.
                        onButtonClickListener.onButtonClick(false, "");
                }
                cancel();
            }
        });

        setContentView(optometryNameView);
        // Closing by an outside tap calls cancel() directly and never reaches the button listener.
        setCanceledOnTouchOutside(true);

        // The cast needs an Activity context; any other Context type throws ClassCastException
        // here.
        Activity activity = (Activity)context;
        activity.getWindowManager();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_animation);

        show();
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener){
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * 按钮点击监听器
     *
     */
    public interface OnButtonClickListener{
        void onButtonClick(Boolean confirm, String optometryName);
    }

}
