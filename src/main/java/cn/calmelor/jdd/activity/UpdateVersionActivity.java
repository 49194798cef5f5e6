/*
 * Checks the server for a newer build of this app, downloads it through DownloadService, and
 * passes it to the installer only when its package name and signing certificates match the
 * installed app. initViews disables the action button and shows the loading layout. initNetData
 * then posts the current version name to /app/version, fills newVersion, summary, isForceUpdate
 * and url from the reply, and enables the button only when the server version counts as newer. A
 * click either queries again with the download flag set (when url is still null) or starts the
 * download directly. Download progress arrives through the DownloadInterface callbacks, which
 * reach this activity only between the registration in loadUI and its removal in onDestroy.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.itf.DownloadInterface;
import cn.calmelor.jdd.service.DownloadService;
import cn.calmelor.jdd.utils.ActivityServiceBridge;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.FileUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.NumberUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.view.TitleView.OnTitleClickListener;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import totem.net.HttpClient;

/**
 * APP更新界面
 * 
 */
public class UpdateVersionActivity extends HuBaseActivity implements
        DownloadInterface {
    private static final String TAG = "UpdateVersionActivity";
    String newVersion;
    String summary;
    boolean isForceUpdate;
    /**
     * Stays null until a successful version reply, and onClick uses that null to decide whether to
     * query again before downloading; it is filled even when no newer version exists.
     */
    String url = null;
    View loadingView;
    TextView mFunctionBtn;
    private TextView mVersionInfoView;
    private String versionName;

    /** 获取安装包路径 */
    private String getApkPath(String name) {
        // The file sits in the directory from FileUtils.getAPKFile(), and only its absolute path
        // is returned; nothing is created here.
        File f = new File(FileUtils.getAPKFile(), name);
        return f.getAbsolutePath();
    }

    /** 安装包的包名与签名是否与当前应用一致 */
    private boolean hasSameSignature(String path) {
        try {
            PackageManager pm = getPackageManager();
            // Reads the downloaded archive without installing it; a null result, an empty
            // signature list or a different package name rejects the file before the installed app
            // is consulted.
            PackageInfo archive = pm.getPackageArchiveInfo(path,
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Both arrays become sets, so order and repeats do not matter: archive {A, B} against
            // installed {B, A} gives true, while {A} against {A, B} gives false.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays
                            .asList(installed.signatures)));
        } catch (Exception e) {
            // Any exception counts as a mismatch, so onDownloadEnd takes its delete-and-retry
            // branch instead of installing.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 当获取版本更新失败后，隐藏掉loadingView,启用按钮并提示网络错误
     * 
     */
    final void handleAfterNetFalse() {
        // Re-enabling the button lets the user retry, and a click queries again for as long as url
        // is still null.
        loadingView.setVisibility(View.GONE);
        setFunctionBtnEnable(true);
        hiddenLoadingView();
        ToastUtils.toastCustom(R.string.net_err, this);
    }

    final void setFunctionBtnEnable(boolean enabled) {
        // Enabled, clickable and focusable are switched together so the text view behaves as a
        // single on/off button.
        mFunctionBtn.setEnabled(enabled);
        mFunctionBtn.setClickable(enabled);
        mFunctionBtn.setFocusable(enabled);
    }

    private void setVersionInfoView(String version) {
        mVersionInfoView.setText(getResources().getString(
                R.string.setting_version, version));
    }

    /**
     * Downloads only when loadingView is hidden: if it is still visible, the call just hides it,
     * re-enables the button and returns; a null url also starts nothing.
     */
    final void startDownload() {
        hiddenLoadingView();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            setFunctionBtnEnable(true);
            return;
        }

        if (url != null) {
            Intent i = new Intent(this, DownloadService.class);
            i.putExtra("url", url);
            // Each download gets a fresh name from the current time in milliseconds, e.g.
            // 123456789.apk, so it never reuses an earlier file name.
            i.putExtra("path", getApkPath(System.currentTimeMillis() + ".apk"));
            startService(i);
        }
    }

    @Override
    protected void initNetData() {
        // The first check only updates the button and never starts a download by itself.
        initNetData(false);
    }

    /**
     * isDownload is true only when the query comes from a click; then a newer version leads
     * straight to startDownload instead of just enabling the button.
     */
    protected void initNetData(final boolean isDownload) {
        RequestParams params = new RequestParams();
        params.add("version", CommonUtils.getVersionName(this));
        params.add("device_type", "Android");
        params.add("package_name", getPackageName());

        HttpClient.post("/app/version", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] body) {
                        try {
                            String json = new String(body, "utf-8");
                            LogUtils.eS(TAG, "版本更新返回:" + json);

                            if (AppUtils.isSuccess(json, UpdateVersionActivity.this)) {
                                JSONObject data = new JSONObject(json)
                                        .getJSONObject("data");
                                newVersion = data.getString("version");
                                summary = data.getString("summary");
                                int force = data.getInt("force_update");
                                // Only the value 1 means forced; any other number leaves
                                // isForceUpdate false.
                                isForceUpdate = force == 1;
                                url = data.getString("download_url");
                                Log.e("apk_url", url);
                                // 有新版本
                                if (AppUtils
                                        .biggerThan(
                                                newVersion,
                                                CommonUtils
                                                        .getVersionName(UpdateVersionActivity.this)) == 1) {

                                    // Reached only when AppUtils.biggerThan returns 1 for the
                                    // server version against the installed version name; any other
                                    // result takes the up-to-date branch, which disables the
                                    // button.
                                    if (isDownload) {
                                        startDownload();
                                    } else {
                                        setFunctionBtnEnable(true);
                                    }

                                } else {
                                    mFunctionBtn.setText("已是最新版本");
                                    setFunctionBtnEnable(false);
                                }
                                // Runs after the branch above, so startDownload, called inside it,
                                // still sees loadingView as it was before this reply.
                                loadingView.setVisibility(View.GONE);

                            } else {
                                handleAfterNetFalse();
                            }
                        } catch (Exception e) {
                            // Malformed JSON, a missing key or a wrong value type lands here and
                            // is handled like a network failure.
                            e.printStackTrace();
                            handleAfterNetFalse();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] error_response, Throwable e) {
                        // Any HTTP failure takes the same reset path as a rejected reply.
                        handleAfterNetFalse();
                    }
                });
    }

    @Override
    protected void initViews() {
        loadingView = findViewById(R.id.layout_loading_view);
        loadingView.setVisibility(View.VISIBLE);
        mVersionInfoView = (TextView) findViewById(R.id.tv_version_name);
        mFunctionBtn = (TextView) findViewById(R.id.tv_download);
        mFunctionBtn.setOnClickListener(this);
        // The button stays disabled until the version reply arrives.
        setFunctionBtnEnable(false);
        setVersionInfoView(CommonUtils.getVersionName(this));
        ((TitleView) findViewById(R.id.title_common)).setListener(new OnTitleClickListener() {
            
            @Override
            public void onRightClick() {
                
            }
            
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    public void isLoading(String url) {
        setFunctionBtnEnable(false);
        mFunctionBtn.setText("已下载");
    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_update_version);
        // Registration here and removal in onDestroy bound the period in which the download
        // callbacks can reach this activity.
        ActivityServiceBridge.addDownloadInterface(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityServiceBridge.removeDownInterface(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download:
                // A null url means there has been no successful reply yet, so the click first
                // queries again with isDownload true; otherwise the known url is downloaded
                // directly.
                if (url == null) {
                    showLoading();
                    initNetData(true);
                } else {
                    startDownload();
                }
                break;

        }
    }

    @Override
    public void onDownloadEnd(boolean result, String path, String url) {
        setFunctionBtnEnable(true);
        // Installation needs all three: a successful download, a non-null path, and a matching
        // package name and signature set.
        if (result && path != null && hasSameSignature(path)) {
            mFunctionBtn.setText("点击下载");
            CommonUtils.installApk(this, new File(path));
        } else {
            // Only a completed file that fails the check is deleted; in both failure cases the
            // button text invites a retry.
            if (result && path != null) {
                new File(path).delete();
            }
            mFunctionBtn.setText("下载失败,点击重试");
        }
    }

    @Override
    public void onDownloadStart(String url) {
        setFunctionBtnEnable(false);

        mFunctionBtn.setText("开始下载");
    }

    @Override
    public void onDownloading(long size, long current, double percent,
            String url) {
        // Each progress update keeps the button disabled, so the download cannot be started a
        // second time from the button while it runs.
        setFunctionBtnEnable(false);
        mFunctionBtn.setText("已下载："
                + NumberUtils.formatDouble(percent, 2) + "%");
    }
}
