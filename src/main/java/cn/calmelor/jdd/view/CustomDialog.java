/*
 * Wraps a Dialog, styled with R.style.progress_dialog, around an inflated layout that must contain
 * views with ids positive, negative and custom_msg. The constructors chain to one that builds the
 * dialog, inflates the layout, wires both buttons to this class and can install a cancel listener.
 * A button with no listener of its own dismisses the dialog. Dismissing drops the wrapped Dialog
 * reference, so isShowing reports false from then on.
 */
package cn.calmelor.jdd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calmelor.jdd.R;

public class CustomDialog implements View.OnClickListener {

    private View mContentView;
    private TextView mOkBtn;
    private TextView mCancelBtn;
    private TextView mMsgText;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;
    private Context mContext;
    /**
     * Set to null by dismiss; setCancelable and isShowing check for that.
     */
    private Dialog dialog;

    public CustomDialog(Context context) {
        this(context , R.layout.global_dialog_custom_msg_layout);
    }

    public CustomDialog(Context context, int layoutRes) {
        this(context,layoutRes,null);
    }

    public CustomDialog(Context context, int layoutRes, DialogInterface.OnCancelListener listener) {
        mContext = context;
        dialog = new Dialog(context , R.style.progress_dialog);
        dialog.setContentView(initView(layoutRes));
        setOnCancelListener(listener);
    }

    private View initView(int layoutRes){
        // Inflated with no parent; the Dialog becomes its parent through setContentView in the
        // constructor.
        mContentView = LayoutInflater.from(mContext).inflate(layoutRes,null);
        mOkBtn = (TextView) mContentView.findViewById(R.id.positive);
        mOkBtn.setOnClickListener(this);
        mCancelBtn = (TextView) mContentView.findViewById(R.id.negative);
        mCancelBtn.setOnClickListener(this);
        mMsgText = (TextView) mContentView.findViewById(R.id.custom_msg);
        return mContentView;
    }

    /**
     * Acts only while the dialog is showing. cancel runs first so an installed OnCancelListener
     * fires, then dismiss, then the reference is cleared.
     */
    public void dismiss(){
        if(dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public boolean isShowing(){
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * A listener set for a button replaces the default dismiss, so the caller must dismiss the
     * dialog itself. The listener receives null rather than the clicked view.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.negative :
                if(mNegativeListener == null) {
                    dismiss();
                }else {
                    mNegativeListener.onClick(null);
                }
                break;
            case R.id.positive :
                if(mPositiveListener == null) {
                    dismiss();
                }else {
                    mPositiveListener.onClick(null);
                }
                break;
        }
    }

    public void setCancelable(boolean boo){
        if(dialog != null){
            dialog.setCancelable(boo);
        }
    }

    public void setMessageText(int resId) {
        mMsgText.setText(resId);
    }

    public void setMessageText(String msg) {
        mMsgText.setText(msg);
    }

    public void setNegativeMessage(int resId,View.OnClickListener listener) {
        mNegativeListener = listener;
        mCancelBtn.setText(resId);
    }

    public void setNegativeMessage(String msg,View.OnClickListener listener) {
        mNegativeListener = listener;
        mCancelBtn.setText(msg);
    }

    /**
     * A null listener leaves any earlier one in place instead of clearing it.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener){
        if(listener != null){
            dialog.setOnCancelListener(listener);
        }
    }

    public void setPositiveMessage(int resId,View.OnClickListener listener) {
        mPositiveListener = listener;
        mOkBtn.setText(resId);
    }

    public void setPositiveMessage(String msg,View.OnClickListener listener) {
        mPositiveListener = listener;
        mOkBtn.setText(msg);
    }

    /**
     * Resolves the string through the context's resources, then delegates to the String overload.
     */
    public void setTextViewText(int id, int resId) {
        setTextViewText(id,mContext.getResources().getString(resId));
    }

    /**
     * id must name a TextView inside the content view; after the text is set, the same content
     * view is set on the dialog again.
     */
    public void setTextViewText(int id, String msg) {
        View view = getContentView();
        TextView v = (TextView) view.findViewById(id);
        v.setText(msg);
        dialog.setContentView(view);
    }

    /**
     * Any exception from Dialog.show is printed and swallowed, so the caller gets no signal that
     * showing failed.
     */
    public void show(){
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
