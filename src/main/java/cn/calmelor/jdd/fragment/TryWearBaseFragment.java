/*
 * Base fragment offering a blocking, non-cancelable loading dialog. showLoadingDialog creates and
 * shows one only when none is held. dismissLoadingDialog closes it and clears the field, so the
 * next show builds a fresh dialog.
 */
package cn.calmelor.jdd.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;

import cn.calmelor.jdd.R;

public class TryWearBaseFragment extends Fragment {

    protected ProgressDialog mLoadingDialog;

    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(getActivity(), R.style.MyCustomDialog);
            mLoadingDialog.setTitle(null);
            mLoadingDialog.setMessage(getString(R.string.totem_loading));
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
        }
    }
    protected void dismissLoadingDialog() {
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

}
