/*
 * Bottom sheet offering two ways to get a photo: take one with the camera or pick one from the
 * gallery. The listener is passed in the constructor and may be null. Each choice passes
 * SELECT_TAKE or SELECT_GALLERY to it and then dismisses the sheet. Cancel only dismisses.
 */
package cn.calmelor.jdd.dialog;

import android.content.Context;
import android.view.View;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.impl.BottomDialog;

/**
 * 选择照片的方式
 *
 */
public class SelectePhotoDialog extends BottomDialog implements View.OnClickListener {


    private Context mContext;
    /**
     * Fixed at construction, since this class has no setter for it.
     */
    private SelectePhotoInterface listener;

    public static final int SELECT_TAKE = 1;/*拍照*/
    public static final int SELECT_GALLERY = 2;/*从相册中获取*/

    public SelectePhotoDialog(Context context, SelectePhotoInterface listener) {
        super(context, R.layout.dialog_select_photo);
        this.mContext = context;
        this.listener = listener;
        // Runs after the superclass has built the content view from the layout, because the clicks
        // are wired on that view.
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        View view = getContentView();
        // 取消拍照
        view.findViewById(R.id.dialog_selecte_cancel).setOnClickListener(this);
        // 拍摄照片
        view.findViewById(R.id.dialog_selecte_take).setOnClickListener(this);
        // 相册中获取
        view.findViewById(R.id.dialog_selecte_gallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_selecte_cancel: //取消拍照
                // Dismisses without a callback, so the caller gets no result on cancel.
                dismiss();
                break;
            case R.id.dialog_selecte_gallery:/*相册中获取*/
                if (listener != null) {
                    listener.onSelect(SELECT_GALLERY);
                }
                dismiss();
                break;
            case R.id.dialog_selecte_take:/*拍照*/
                if (listener != null) {
                    listener.onSelect(SELECT_TAKE);
                }
                dismiss();
                break;
        }
    }

    /**
     * 点击完成之后的回调接口
     */
    public interface SelectePhotoInterface {
        /**
         * selecttype is either SELECT_TAKE or SELECT_GALLERY.
         */
        void onSelect(int selecttype);
    }

}
