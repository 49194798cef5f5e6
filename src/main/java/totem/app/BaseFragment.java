package totem.app;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    protected Context context;
    private Dialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void showLoading() {
        loadingDialog = LoadingDialog.show(loadingDialog, getActivity(), null);
    }

    public void hiddenLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
