/*
 * Runs the launch screen. On creation it resolves a user identity (stored file, a token swap for a
 * stored user_id, or an anonymous login), each path ending in a HuanXin login. It also sends the
 * ad and version-check requests and shows the welcome fragment. Three seconds later it routes to
 * the guide pager on first start, otherwise to the ad screen or the main activity. The field
 * manager must be set before any fragment transaction, and adFragment is filled only by the ad
 * callback, so the ad is shown only if its response arrives before the routing decision. The
 * "firststart" preference controls the guide pager.
 */
package cn.calmelor.jdd.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.fragment.ADFragment;
import cn.calmelor.jdd.fragment.StartViewPagerFragment;
import cn.calmelor.jdd.fragment.WelcomeFragment;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.response.UserResponse;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.HuanXinUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.SharedPreferencesUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.FileUtils;
import totem.util.JSONParser;
import totem.values.VersionUpdateConfiguration;

/**
 * 描述：应用启动页面
 */
public class StartActivity extends BaseActivity implements StartViewPagerFragment.OnStartListener, ADFragment.ADSkipListener {

    static final String TAG = LogUtils.makeLogTag(StartActivity.class);
    /**
     * Download folder handed to the update configuration; it is created only when the version
     * check finds a newer version.
     */
    String dir = Environment.getExternalStorageDirectory()+"/jdd/app/";

    //欢迎页
    private static final int START_INDEX = 0;
    private static final int START_LEAD = 1;//引导页（只进入一次）
    private static final int START_AD = 2;
    /**
     * 读取本地保存的用户，没有则匿名登录，缺少access_token时用user_id换取
     */
    private void judgeUserIsNull() {
        // An empty or null result counts as no saved user and leads to the anonymous login below.
        String content = FileUtils.readFile(getApplicationContext(), "app_user.json");
        LogUtils.eS(TAG, "content = " + content);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // A missing "user_id" makes getString throw, and that, like malformed JSON, is
                // caught and falls back to the anonymous login.
                if (jsonObject.has("access_token")) {
                    HuanXinUtils.getInstance().loginHuanXin();
                } else {
                    getAccessTokenByUserId(jsonObject.getString("user_id"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                getAnonymityUser();
            }
        } else {
            getAnonymityUser();
        }

    }

    private void getAccessTokenByUserId(String user_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        // A network failure, a non-1 code and a parse error all end the same way: anonymous login
        // and "has_logged" set to false.
        OkHttpUtils.getInstance().post(this, params, "/SpringFestival/user/access_token", new OkHttpCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.eS(TAG, "ui换at返回：" + e.getMessage());
                getAnonymityUser();
                SharedPreferencesUtils.putBoolean(StartActivity.this, "has_logged", false);
            }

            @Override
            public void onSuccess(Response response, String result) {
                LogUtils.eS(TAG, "ui换at返回：" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // Code 1 means the token is in "data". It is written into the stored user and
                    // saved before the HuanXin login, and the return skips the fallback below.
                    if (1 == code) {
                        String access_token = object.getString("data");
                        User user = MyApp.getInstance().getUser(User.class);
                        user.setAccess_token(access_token);
                        MyApp.getInstance().setUser(user);
                        HuanXinUtils.getInstance().loginHuanXin();
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                getAnonymityUser();
                SharedPreferencesUtils.putBoolean(StartActivity.this, "has_logged", false);
            }
        });
    }

    final void getAnonymityUser() {
        RequestParams params = new RequestParams();
        String device_id = AppUtils.getDeviceIdentifier(this);
        params.add("device_id", device_id);
        params.add("access_token", "0");
        // The platform name is the UMENG_CHANNEL meta-data value read from the app manifest.
        String umeng_channel = CommonUtils.getStringMetaData("UMENG_CHANNEL", this);
        params.add("platform_name", umeng_channel);
        HttpClient.post("/user/detail", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure is only logged, so no user is saved and no HuanXin login happens on this
                // path.
                LogUtils.eS("MainActivity", "匿名登录返回:" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.eS("MainActivity", "匿名登录返回:" + responseString);
                UserResponse response = JSONParser.fromJson(responseString, UserResponse.class);
                // The user is stored and HuanXin logged in only when the parsed response reports
                // success.
                if (response.isSuccess()) {
                    User user = response.getData();
                    MyApp.getInstance().setUser(user);
                    HuanXinUtils.getInstance().loginHuanXin();
                }
            }
        });
    }

    /**
     * 初始化广告
     */
    private void initAD() {
        RequestParams params = new RequestParams();
        HttpClient.post("/version_three/ad", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtils.eS(TAG, "广告页返回：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtils.eS(TAG, "广告页返回：" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    // On success the fragment is created with the image URL under "ad_url" and
                    // added to fl_ad_main right away. It stays hidden until showADFragment makes
                    // that container visible and starts the countdown.
                    if (AppUtils.isSuccess(object, StartActivity.this)) {
                        JSONObject data = object.getJSONObject("data");
                        String image_url = data.getString("image_url");
                        Bundle bundle = new Bundle();
                        bundle.putString("ad_url", image_url);
                        adFragment = ADFragment.getInstance(bundle);

                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.fl_ad_main, adFragment);
                        transaction.commit();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Null until initLocalData runs, which is why onCreate calls that before initNetData and
     * showWelcomeFragment.
     */
    FragmentManager manager;

    /**
     * 获取FragmentManager
     */
    private void initLocalData() {
        manager = getFragmentManager();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order
        // cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        //判断是否有登录用户，没有登录用户首先获取用户数据
        judgeUserIsNull();
        //本地数据初始化
        initLocalData();

        //首先检查是否需要更新
        initNetData();
        showWelcomeFragment();
    }


    /**
     * The ad request and the version request are sent together and finish in any order; neither
     * blocks the welcome screen.
     */
    protected void initNetData() {
        initAD();//广告页请求
        RequestParams params = new RequestParams();
        params.add("version", CommonUtils.getVersionName(this));
        params.add("device_type", "Android");
        params.add("package_name", getPackageName());
        HttpClient.post("/app/version", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The raw body is decoded as UTF-8 before the success check and JSON parsing.
                    String jsonString = new String(responseBody, "utf-8");
                    Log.e("版本更新jsonString=", jsonString);
                    if (AppUtils.isSuccess(jsonString, StartActivity.this)) {
                        JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("data");
                        String version = jsonObject.getString("version");
                        String summary = jsonObject.getString("summary");
                        int forceUpdate = jsonObject.getInt("force_update");
                        String download_url = jsonObject.getString("download_url");
                        // Only a result of exactly 1.0f from biggerThan counts as newer. Then the
                        // folder is created and the shared update configuration gets the showing
                        // flag, the folder and the download URL.
                        if (AppUtils.biggerThan(version, CommonUtils.getVersionName(StartActivity.this)) == 1.0f) {
                            checkAndCreateDirectory(dir);
                            VersionUpdateConfiguration configuration = VersionUpdateConfiguration.getInstance();
                            configuration.setShowing(true);
                            configuration.setFilePath(dir);
                            configuration.setApkPath(download_url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /*
   检查并在指定路径创建目录
    */
    public void checkAndCreateDirectory(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders on the path.
            file.mkdirs();
        }
    }
    private void pauseAndStart() {
        // The Handler is built on the main thread in onCreate, so the routing runs on that thread
        // after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The default of true means a fresh install shows the guide pager, and the flag is
                // cleared at once so later launches go to the ad or the main activity.
                if (SharedPreferencesUtils.getBoolean(StartActivity.this,"firststart",true)) {
                    showViewPagerFragment();
                    SharedPreferencesUtils.putBoolean(StartActivity.this,"firststart",false);
                } else {
                    // adFragment is non-null only if the ad response already arrived; a later
                    // response is never shown on this path.
                    if(adFragment!=null){
                        showADFragment();
                    }else{
                        startMainActivity();
                    }

                }
            }
        }, 3000);
    }

    /**
     * The empty body with no super call means the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClickStart() {
        if(adFragment!=null){
            showADFragment();
        }else{
            startMainActivity();
        }

    }
    @Override
    public void onSkip() {
        startMainActivity();
    }

    ADFragment adFragment;
    final void showADFragment() {
        if (adFragment != null) {
            // The welcome and pager containers are removed from layout so that only the ad
            // container shows before its countdown starts.
            findViewById(R.id.rl_start_welcome1).setVisibility(View.GONE);
            findViewById(R.id.rl_start_vpg).setVisibility(View.GONE);
            findViewById(R.id.fl_ad_main).setVisibility(View.VISIBLE);
            adFragment.startCountdown();
        }
    }
    final void showViewPagerFragment() {
        // INVISIBLE keeps the welcome container's space in the layout while the pager container is
        // shown.
        findViewById(R.id.rl_start_welcome1).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_start_vpg).setVisibility(View.VISIBLE);
    }
    private void showWelcomeFragment() {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.rl_start_welcome1, new WelcomeFragment());
        transaction.commit();
        // The pager fragment is added only on first start, under the same flag that pauseAndStart
        // checks later, so the pager container has content whenever it is shown.
        if (SharedPreferencesUtils.getBoolean(this,"firststart",true)) {
            FragmentTransaction pagerTransaction = manager.beginTransaction();
            pagerTransaction.add(R.id.rl_start_vpg, new StartViewPagerFragment());
            pagerTransaction.commit();
        }
        pauseAndStart();
    }

    final void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen so that going back from the main activity does not return
        // here.
        finish();
    }

}
