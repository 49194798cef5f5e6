package totem.app;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

/**
 * 基础FragmentActivity；loadingProgress 在没有加载时为 null
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected Dialog loadingProgress;

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String message) {
        loadingProgress = LoadingDialog.show(loadingProgress, this, message);
    }

    public void hiddenLoadingView() {
        if (loadingProgress != null) {
            loadingProgress.dismiss();
            loadingProgress = null;
        }
    }
}
