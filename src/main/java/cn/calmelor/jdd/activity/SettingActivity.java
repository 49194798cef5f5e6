/*
 * Settings screen that links to contact and about pages, shows and clears the size of three image
 * cache directories, and switches between logging in and logging out. The cache total is summed
 * into length, shown by setCacheCount, and reset to zero and shown again after a background task
 * deletes the directories. When logged out, the login button opens LoginActivity. When logged in,
 * it fetches an anonymous user from the server, and clearUserInfo then wipes login preferences and
 * cached data files off the main thread and installs that user. updateState relabels the button
 * after each of these changes.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.response.UserResponse;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.FileUtils;
import cn.calmelor.jdd.utils.HuanXinUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.SharedPreferencesUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import totem.util.JSONParser;

public class SettingActivity extends HuBaseActivity {

    static final String TAG = LogUtils.makeLogTag(SettingActivity.class);

    private TextView mCacheCount;
    /**
     * Total bytes of the Glide, app image and ImageLoader cache directories. It is set in
     * initLocalData, shown by setCacheCount and zeroed once clearCache finishes.
     */
    long length;

    private TextView loginBtn;

    @Override
    protected void initNetData() {
    }

    @Override
    protected void initViews() {

        findViewById(R.id.setting_contact).setOnClickListener(this);
        findViewById(R.id.setting_about_int).setOnClickListener(this);
        findViewById(R.id.setting_cache).setOnClickListener(this);
        mCacheCount = (TextView) findViewById(R.id.setting_cache_count);
        setCacheCount();

        TitleView title = (TitleView) findViewById(R.id.setting_title);
        title.setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean isLeft, View v) {
                if (isLeft) finish();
            }
        });

        loginBtn = (TextView) findViewById(R.id.setting_login);
        loginBtn.setOnClickListener(this);
        ViewGroup.LayoutParams params = loginBtn.getLayoutParams();
        // The button is made half the screen width, for example 540 px on a screen 1080 px wide.
        params.width = CommonUtils.getScreentWidth(this)/2;
        loginBtn.setLayoutParams(params);
        updateState();
    }

    @Override
    protected void initLocalData() {
        // Measures the same three directories that clearCache later deletes, so the freed amount
        // it reports matches this sum.
        length = sizeOf(Glide.getPhotoCacheDir(this));
        length += sizeOf(AppUtils.getImageFile(this));
        length = length + sizeOf(ImageLoader.getInstance().getDiskCache().getDirectory());
        LogUtils.eS(TAG, ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath());
    }

    // 目录下所有文件的大小之和
    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        // listFiles returns null for anything that is not a readable directory, so such an entry
        // counts its own length, which is 0 if it does not exist. A directory starts at 0 and adds
        // each child recursively. For example, a folder holding a 3 KB file and a subfolder with a
        // 2 KB file gives 5120 bytes.
        long size = files == null ? file.length() : 0;
        for (int i = 0; files != null && i < files.length; i++) size += sizeOf(files[i]);
        return size;
    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_setting___);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_contact:
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
            case R.id.setting_about_int:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.setting_cache:
                // A formatted size of "0K" counts as nothing to clear, so a toast is shown instead
                // of starting a deletion.
                String unit = CommonUtils.getSizeUnit(length);
                if ("0K".equalsIgnoreCase(unit)) {
                    ToastUtils.toastCustom("当前不需要清理缓存", this);
                } else {
                    clearCache();
                }
                break;
            case R.id.setting_login:
                // When logged in, this button logs out by switching to an anonymous user.
                // Otherwise it opens the login screen with request code 100, which
                // onActivityResult checks.
                if(AppUtils.hasLogged(this)) {
                    getAnonymityUser();
                }else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 100);
                }
                break;
        }
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        showLoading("请稍等,正在清除缓存");
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                FileUtils.deleteFile(Glide.getPhotoCacheDir(SettingActivity.this));
                FileUtils.deleteFile(AppUtils.getImageFile(SettingActivity.this));
                FileUtils.deleteFile(ImageLoader.getInstance().getDiskCache().getDirectory());
                hiddenLoadingView();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after deletion. length is formatted before it is zeroed,
                // so the toast reports the amount freed and the label then shows the zero size.
                ToastUtils.toastCustom("成功释放" + CommonUtils.getSizeUnit(length) + "缓存", SettingActivity.this);
                length = 0;
                setCacheCount();
            }
        }.execute();
    }

    final void setCacheCount() {
        String unit = CommonUtils.getSizeUnit(length);
        mCacheCount.setText(unit);
    }

    final void updateState() {
        loginBtn.setText(AppUtils.hasLogged(this)?"退出登录":"去登录");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the login screen started in onClick relabels the button.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            updateState();
        }
    }

    /**
     * Asks /user/detail for a user tied to this device, sending access token "0" and the channel
     * from the manifest metadata. A successful parse hands that user to clearUserInfo, while a
     * network failure only shows a logout-failed toast.
     */
    private void getAnonymityUser() {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", AppUtils.getDeviceIdentifier(this));
        params.put("access_token", "0");
        params.put("platform_name", CommonUtils.getStringMetaData("UMENG_CHANNEL", this));
        OkHttpUtils.getInstance().post(this, params, "/user/detail", new OkHttpCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.eS(TAG, "匿名登录返回:" + e.getMessage());
                ToastUtils.toastCustom("退出失败", SettingActivity.this);
                hiddenLoadingView();
            }

            @Override
            public void onSuccess(Response response, String result) {
                hiddenLoadingView();
                LogUtils.eS(TAG, "匿名登录返回:" + result);
                UserResponse userResponse = JSONParser.fromJson(result, UserResponse.class);
                // A null or unsuccessful response leaves the login state and the button unchanged.
                if(userResponse!=null && userResponse.isSuccess()) {
                    User user = userResponse.getData();
                    clearUserInfo(user);
                }
            }
        });
    }

    final void clearUserInfo(final User user) {
        new AsyncTask<User, Void, User>(){
            @Override
            protected User doInBackground(User... args) {
                // Preference and file clearing runs in the background. The per-user optometry keys
                // are prefixed with the current access token.
                SharedPreferencesUtils.putBoolean(SettingActivity.this, "has_logged", false);
                SharedPreferencesUtils.removeValue(SettingActivity.this, AppUtils.getAccessToken()+"_optometry_id");
                SharedPreferencesUtils.removeValue(SettingActivity.this, AppUtils.getAccessToken()+"_optometry_name");
                SharedPreferencesUtils.putString(SettingActivity.this, "login_type", "unloged");
                File dataFile = AppUtils.getCacheDataFile(SettingActivity.this);
                // Only plain files directly inside the cache data directory are deleted;
                // subdirectories and their contents are kept.
                if(dataFile!=null && dataFile.exists()) {
                    File[] files = dataFile.listFiles();
                    for(File file : files) {
                        if(!file.isDirectory()) {
                            file.delete();
                        }
                    }
                }
                return args[0];
            }

            @Override
            protected void onPostExecute(User user) {
                // On the main thread, the anonymous user replaces the current one, the
                // HuanXinUtils login runs again, the button is relabelled, and an ordered
                // "LoginSuccess" broadcast tells other receivers that the user changed.
                MyApp.getInstance().setUser(user);
                HuanXinUtils.getInstance().loginHuanXin();
                updateState();
                Intent loginIntent = new Intent().setAction("LoginSuccess");
                sendOrderedBroadcast(loginIntent, null);
                ToastUtils.toastCustom("退出成功", SettingActivity.this);
            }
        }.execute(user);
    }

}
