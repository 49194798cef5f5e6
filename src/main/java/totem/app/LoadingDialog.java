package totem.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import totem.common.R;

/**
 * 加载中对话框（布局 totem_loading）
 */
class LoadingDialog extends Dialog {

    LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.totem_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    static Dialog show(Dialog dialog, Context context, String message) {
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        ((TextView) dialog.findViewById(R.id.text)).setText(message == null ? context.getString(R.string.totem_loading) : message);
        dialog.show();
        return dialog;
    }
}
