package totem.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import totem.dialog.VersionUpdateDialog;
import totem.service.UpdateVersionService;
import totem.values.VersionUpdateConfiguration;

/**
 * 基础FragmentActivity；loadingProgress 在没有加载时为 null
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected Dialog loadingProgress;

    /**
     * 启动时发现新版本后，在这里提示一次，确定则下载
     */
    @Override
    protected void onResume() {
        super.onResume();
        VersionUpdateConfiguration configuration = VersionUpdateConfiguration.getInstance();
        if (configuration.isShowing()) {
            configuration.setShowing(false);
            new VersionUpdateDialog(this).setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
                @Override
                public void onVersionUpdate() {
                    startService(new Intent(BaseFragmentActivity.this, UpdateVersionService.class));
                }
            });
        }
    }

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
