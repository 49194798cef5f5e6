/*
 * Runs an eyewear virtual try-on screen on the TryLive SDK, showing either one live view or four
 * split views, each wearing a product chosen from a downloaded list. Startup runs initViews, then
 * initTrywear; the SDK's onInitialized callback starts playback and getNetData. The HTTP callbacks
 * post results to mHandler, and handleMsg stores the list in mProducts and loads products into the
 * viewports. Switching between single and four views uses transitional State values:
 * changeViewPort requests a viewport mode, and TryLiveListener.onSelectedViewportChanged finishes
 * the switch. mPair1Position, mPair4Position and mCurrentBoxPosition are indexes into mProducts
 * and must stay within its size. Screenshots are copied, edited and handed to the share activity
 * through onActivityResult.
 */
package cn.calmelor.jdd.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuContainFramgentActivity;
import cn.calmelor.jdd.dialog.AlertUnusableDialog;
import cn.calmelor.jdd.entity.TryWearProduct;
import cn.calmelor.jdd.fragment.GlassesboxesFragment;
import cn.calmelor.jdd.fragment.TryWearLoadingFragment;
import cn.calmelor.jdd.fragment.TryWearPair1Fragment;
import cn.calmelor.jdd.fragment.TryWearPair4Fragment;
import cn.calmelor.jdd.itf.ITryListener;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.PhoneUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.utils.TryUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.timmersion.trylive.GoogleAnalyticsManager;
import com.timmersion.trylive.TryLive;
import com.timmersion.trylive.TryLiveContext;
import com.timmersion.trylive.eyewear.TryLiveEyewear;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

import totem.net.HttpClient;

import us.pinguo.edit.sdk.base.PGEditResult;
import us.pinguo.edit.sdk.base.PGEditSDK;

/**
 * Hosts the glasses list fragment, the learning/loading overlay and the two try-content fragments,
 * and receives their callbacks through the four listener interfaces; its own onClick handles the
 * title tabs and bottom tabs.
 */
public class TryWearActivity extends HuContainFramgentActivity implements
        GlassesboxesFragment.OnIconClickListener,
        TryWearLoadingFragment.LoadingListener, TryWearPair1Fragment.TryWearPair1Listener,
        TryWearPair4Fragment.TryWearPair4Listener {

    private static final String TAG = "TryWearActivity";

    /**
     * Intent extra naming where the screen was opened from; getEntranceKey reads it and it decides
     * which data is fetched and what finish does.
     */
    public static final String ENTRANCE_KEY = "entrance";
    public static final String PRODUCT_IDS = "product_ids";
    /**
     * Request codes checked in onActivityResult; returning from either the share screen or a
     * detail screen shows the loading dialog again.
     */
    private static final int SHARE_REQUEST_CODE = 111;
    public static final int DETAIL_REQUEST_CODE = 112;

    /**
     * 入口来源
     */
    public static interface Entrance {
        String ENTRANCE_ADVERTISING = "advertising";
        String ENTRANCE_START = "start";
        String ENTRANCE_BANNER = "banner";
        String ENTRANCE_MAIN = "from_main";
        String ENTRANCE_DETAIL = "detail";
        String ENTRANCE_AFFIRM = "affirm";
    }

    /**
     * Values for Message.what exchanged between the HTTP callbacks and handleMsg; FILTER_SUCCESS
     * differs from GET_SUCCESS only in being sent for a filtered list, which resets the
     * selections.
     */
    private static interface MsgWhat {
        int GET_SUCCESS = 100;
        int FILTER_SUCCESS = 101;
        int GET_FAILED = 102;
    }

    /**
     * Keys of mPair4Position, one per split viewport; getRefKey maps viewport index 0..3 to them
     * in the order left top, right top, left bottom, right bottom.
     */
    private static final String KEY_PAIR4_REF_LEFT_TOP = "left_top";
    private static final String KEY_PAIR4_REF_LEFT_BOTTOM = "left_bottom";
    private static final String KEY_PAIR4_REF_RIGHT_BOTTOM = "right_bottom";
    private static final String KEY_PAIR4_REF_RIGHT_TOP = "right_top";

    /**
     * Sample id returned by SoundPool.load for the finish sound, played once from
     * onActionHappened; mSoundPlayed records that it has played.
     */
    private int videoResourceId;
    private SoundPool pool;
    private boolean mSoundPlayed;


    /* views */
    private TextView mPair1TextView;
    private TextView mPair4TextView;
    private View mTakephoto;
    private View mPair1Indicator;
    private View mPair4Indicator;

    private GlassesboxesFragment mGlassesBoxFragment;
    private TryWearPair1Fragment mPair1Fragment;
    private TryWearPair4Fragment mPair4Fragment;
    private TryWearLoadingFragment mLearnFragment;

    /**
     * 眼镜列表中当前的位置
     */
    private int mCurrentBoxPosition;

    /**
     * pair1的位置 (pair4--->position)
     */
    private int mPair1Position;

    /**
     * Maps each split viewport key to the mProducts index it shows, with -1 meaning nothing
     * assigned yet; initLocalData and clearAfterFilter set all four to -1.
     */
    private Map<String, Integer> mPair4Position;

    /**
     * pair1,pair4请求回来的眼镜数据
     */
    private ArrayList<TryWearProduct> mProducts;

    public enum State implements Serializable {
        SINGLE2FOUR, FOUR2SINGLE, SINGLE, FOUR, RESTORE_SINGLE, RESTORE_FOUR
    }

    /**
     * Current viewport mode; SINGLE2FOUR, FOUR2SINGLE and RESTORE_FOUR are held only between a
     * setViewportMode request and the next onSelectedViewportChanged callback, which moves the
     * state to SINGLE or FOUR.
     */
    private volatile State mCurrState;

    private BroadcastReceiver networkReceiver;

    private String mShotPath;

    private ProgressDialog mLoadingDialog;

    /**
     * Uids returned by mLive.setProduct for four-view loads still pending; each load or load error
     * removes its uid, and the loading dialog is dismissed once the list is empty.
     */
    private List<String> mPair4LoadedNum = new ArrayList<>();

    private TryLiveEyewear mLive;
    /**
     * SDK session string saved in onPause and handed back to setSession in onResume so the live
     * view is restored without reloading a product.
     */
    private String mLiveSession;
    private TryLiveListener mListener;

    /**
     * Set in onRestart so the next onSelectedViewportChanged reloads the products instead of
     * running a state transition.
     */
    private volatile boolean isRestart = false;

    /**
     * Becomes true after the first product has loaded; onResume and refresh do nothing with the
     * live view until then.
     */
    private boolean isReady;

    // is_favorite 为此值时表示已被喜欢
    private static final int LOVED = 1;
    /**
     * Becomes true once the loading fragment has been told that the first single-view product
     * loaded; the loading fragment reads it back through isInitOver.
     */
    private boolean mInitOver = false;


    /**
     * Keeps the screen on while the camera view runs and registers the connectivity receiver,
     * which onDestroy unregisters.
     */
    @Override
    protected void loadUI() {
        LogUtils.eS(TAG, "Build.CPU_ABI = " + Build.CPU_ABI + ",CPU_ABI2 = " + Build.CPU_ABI2
                + ",version = " + CommonUtils.getSdkVersion() + ",model = " + PhoneUtils.getPhoneModel());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_try_wear);
        networkReceiver = new NetworkReceiver();
        overridePendingTransition(-1, -1);
        CommonUtils.registerNetworkReceiver(this, networkReceiver);
    }

    /**
     * Resets every position to its start value: one-view indexes to 0, all four split slots to -1,
     * and an empty product list, so onNetUnable does not report a null list before data arrives.
     */
    @Override
    protected void initLocalData() {
        mPair1Position = 0;
        mCurrentBoxPosition = 0;
        mPair4Position = new HashMap<>();
        mPair4Position.put(KEY_PAIR4_REF_LEFT_TOP, -1);
        mPair4Position.put(KEY_PAIR4_REF_LEFT_BOTTOM, -1);
        mPair4Position.put(KEY_PAIR4_REF_RIGHT_BOTTOM, -1);
        mPair4Position.put(KEY_PAIR4_REF_RIGHT_TOP, -1);
        mProducts = new ArrayList<>();
        initSouncePool();
    }


    /**
     * Error exit shared by the SDK init failures: when opened with the "start" entrance (compared
     * ignoring case) it goes to the main screen's first tab, otherwise it just finishes.
     */
    private void actionWhenTryError() {
        if (!"start".equalsIgnoreCase(getEntranceKey())) {
            finish();
        } else {
            jump2MainActivity(0);
        }
    }


    /**
     * Pool of up to 2 streams on the system stream; load runs asynchronously, so the sound may not
     * be ready if played right away.
     */
    private void initSouncePool() {
        pool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        videoResourceId = pool.load(this, R.raw.try_wear_finished, 1);
    }

    /**
     * Without a network the screen finishes at once; on an x86 ABI an unusable dialog is created
     * whose dismissal takes the error exit; only otherwise are the views, fragments and SDK set
     * up.
     */
    @Override
    protected void initViews() {
        // 1. check net is enable or not
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtils.toastRelease(R.string.common_no_net_tip, this);
            finish();
        }
        // 2. check x86 or not
        else if (Build.CPU_ABI.contains("x86")) {
            Dialog dialog = new AlertUnusableDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    actionWhenTryError();
                }
            });
        }

        else {
            // 底部tab
            findViewById(R.id.activity_try_wear_tab_home).setOnClickListener(this);
            findViewById(R.id.activity_try_wear_tab_my).setOnClickListener(this);
            mTakephoto = findViewById(R.id.activity_try_wear_tab_takephoto);
            mTakephoto.setOnClickListener(this);

            // 设置切换四个试戴的样式
            mPair4TextView = (TextView) findViewById(R.id.activity_try_wear_title_pair4);
            mPair4Indicator = findViewById(R.id.activity_try_wear_title_pair4_indicator);
            mPair4TextView.setOnClickListener(this);

            // 设置切换单个试戴的样式
            mPair1TextView = (TextView) findViewById(R.id.activity_try_wear_title_pair1);
            mPair1Indicator = findViewById(R.id.activity_try_wear_title_pair1_indicator);
            mPair1TextView.setOnClickListener(this);

            // Starts in single view, so handleViewsWhenViewportChanged shows the one-view fragment
            // and highlights its tab.
            mCurrState = State.SINGLE;

            loadFragment();

            handleViewsWhenViewportChanged();

            // init try live
            initTrywear();
        }
    }

    /**
     * Adds all four fragments; both try-content fragments share one container, and the four-view
     * one is hidden right away so only the one-view fragment shows at first. Photo taking stays
     * disabled until skipLearnLevel removes the loading overlay.
     */
    private void loadFragment() {
        // icons loader
        Bundle args = new Bundle();
        args.putParcelableArrayList("icon_urls", mProducts);
        mGlassesBoxFragment = GlassesboxesFragment.getInstance(args);
        addFragment(mGlassesBoxFragment, R.id.activity_try_wear_glasses_container);

        // skip tip loader
        mLearnFragment = new TryWearLoadingFragment();
        addFragment(mLearnFragment, R.id.activity_try_wear_loading_container);
        mTakephoto.setEnabled(false);

        // pair4 loader
        mPair4Fragment = TryWearPair4Fragment.getInstance(null);
        addFragment(mPair4Fragment, R.id.activity_try_wear_pair1_try_above_container);
        hideFragment(mPair4Fragment);

        // pair1 loader
        mPair1Fragment = TryWearPair1Fragment.getInstance(null);
        addFragment(mPair1Fragment, R.id.activity_try_wear_pair1_try_above_container);
    }

    /**
     * Builds the SDK from a properties asset and the frame container, then registers the listener
     * before initialize so onInitialized is not missed. Error is caught as well as Exception so a
     * native or linkage failure takes the error exit instead of crashing. MyApp.isFirst is passed
     * negated and then cleared, so only the first initialization in the process gets false.
     */
    private void initTrywear() {
        final TryLiveContext context = TryLiveContext.load(this, "TryLiveContext.properties");
        FrameLayout frame = (FrameLayout) findViewById(R.id.frame_try_container);
        mLive = new TryLiveEyewear(this, context, frame);
        mLive.registerAnalyticsManager(new GoogleAnalyticsManager(this));
        mListener = new TryLiveListener();
        mLive.addListener(mListener);
        try {
            mLive.initialize(!MyApp.isFirst);
        }catch (Error error){
            error.printStackTrace();
            actionWhenTryError();
        } catch (Exception e) {
            e.printStackTrace();
            actionWhenTryError();
        }
        MyApp.isFirst = false;
    }

    /**
     * get net data
     */
    private void getNetData() {
        // Listing entrances fetch the full list by gender/type with all criteria 0 and filter
        // state 2; detail, affirm and unknown entrances fetch the product ids passed in the intent
        // and use filter state 1. Without ids the screen gives up and finishes.
        switch (getEntranceKey()) {
            case Entrance.ENTRANCE_START:
            case Entrance.ENTRANCE_ADVERTISING:
            case Entrance.ENTRANCE_MAIN:
            case Entrance.ENTRANCE_BANNER:
                getGlassBySexAndType(0, 0, 0, false);
                mGlassesBoxFragment.setFilterState(2);
                break;
            case Entrance.ENTRANCE_DETAIL:
            case Entrance.ENTRANCE_AFFIRM:
            default:
                ArrayList<String> listIds = getIntent().getStringArrayListExtra(PRODUCT_IDS);
                if (listIds == null) {
                    skipLearnLevel();
                    ToastUtils.toastRelease("试戴失败", this);
                    dismissLoadingDialog();
                    finish();
                    return;
                }
                mGlassesBoxFragment.setFilterState(1);
                getGlassByBrand(listIds);
                break;
        }
        // Only the four-view state needs the unselected count pushed to the glasses list.
        switch (mCurrState) {
            case FOUR:
                mGlassesBoxFragment.setUnselectedNum(mPair4Fragment.getUnselectedNum());
                break;
        }
        mGlassesBoxFragment.setChangeState(mCurrState);
    }

    /**
     * Runs on the UI thread with the result posted by the HTTP callbacks. A message whose server
     * check failed keeps what = 0 and matches no case.
     */
    @Override
    protected void handleMsg(Message msg) {
        ArrayList<TryWearProduct> tempPros;
        switch (msg.what) {
            case MsgWhat.FILTER_SUCCESS:
            case MsgWhat.GET_SUCCESS:
                tempPros = (ArrayList<TryWearProduct>) msg.obj;
                // An empty filtered list keeps the current products and only tells the user; an
                // empty initial list ends the screen, since there is nothing to try on.
                if (msg.what == MsgWhat.FILTER_SUCCESS && tempPros.size() == 0) {
                    ToastUtils.toastRelease("当前条件下无可供试戴的眼镜", this);
                    dismissLoadingDialog();
                } else {

                    if (tempPros.size() == 0) {
                        ToastUtils.toastRelease("无可进行试戴的眼镜", this);
                        finish();
                        return;
                    }

                    // A filtered list resets all positions and locks before it replaces mProducts,
                    // because old indexes may not fit the new list.
                    if (msg.what == MsgWhat.FILTER_SUCCESS) {
                        mGlassesBoxFragment.updateFilterState();
                        clearAfterFilter();
                    }
                    mProducts = tempPros;
                    mGlassesBoxFragment.setProducts(mProducts);

                    // Positions past the end of the new list are not taken over. In single view
                    // the cursor falls back to 0 when it is out of range, e.g. cursor 7 with 5
                    // products shows product 0.
                    switch (mCurrState) {
                        case SINGLE:
                            if (mCurrentBoxPosition >= mProducts.size()) {
                                mCurrentBoxPosition = 0;
                            }
                            TryWearProduct p = mProducts.get(mCurrentBoxPosition);
                            mPair1Position = mCurrentBoxPosition;
                            setSingleTryContent(p);
                            if (mLive != null) {
                                if (p != null && !TextUtils.isEmpty(p.getRef())) {
                                    setProduct(p);
                                }
                            }
                            break;
                        // Fills viewports 1 to 4 with consecutive products from the cursor, and
                        // any index past the end becomes 0; with 5 products and cursor 3 the
                        // viewports get 3, 4, 0, 0. Each returned uid is recorded so the dialog
                        // closes only after all four loads report back.
                        case FOUR:
                            TryWearProduct product;
                            for (int x = 0; x < 4; x++) {
                                int temp = mCurrentBoxPosition + x;
                                if (temp >= mProducts.size()) {
                                    temp = 0;
                                }
                                mPair4Position.put(getRefKey(x), temp);
                                product = mProducts.get(temp);
                                String id = mLive.setProduct(product.getRef(), x + 1);
                                mPair4LoadedNum.add(id);
                            }
                            break;
                    }
                }
                break;
            case MsgWhat.GET_FAILED:
                dismissLoadingDialog();
                skipLearnLevel();
                break;
        }
    }

    /**
     * 当loading View时跳过
     */
    private void skipLearnLevel() {
        // Removes the loading overlay and enables the photo tab; used on normal completion and on
        // failures so the user is not left behind the overlay.
        removeFragment(mLearnFragment);
        mTakephoto.setEnabled(true);
    }

    private void setSingleTryContent(TryWearProduct product) {
        if (mPair1Fragment != null) {
            mPair1Fragment.setProduct(product);
        }
    }

    private void setPair4TryContent(TryWearProduct p, int i) {
        mPair4Fragment.setProduct(p, i);
    }

    /**
     * 按商品id列表获取眼镜
     */
    private void getGlassByBrand(ArrayList<String> ids) {
        // Sends the comma-joined id list (as produced by AppUtils.list2String) and reports
        // GET_SUCCESS or GET_FAILED to the handler.
        if (onNetUnable()) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put(PRODUCT_IDS, AppUtils.list2String(ids));
        HttpClient.post("/product/trylive", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The message is taken from mHandler so it runs on the UI thread; any exception
                // while decoding or parsing marks it GET_FAILED before it is sent.
                Message msg = mHandler.obtainMessage();
                try {
                    String s = new String(responseBody, "utf-8");
                    LogUtils.eS(TAG, "按商品列表返回：" + s);
                    if (AppUtils.isSuccess(s, TryWearActivity.this)) {
                        ArrayList<TryWearProduct> tempProducts = TryUtils.parseTryWearProduct(s);
                        msg.obj = tempProducts;
                        msg.what = MsgWhat.GET_SUCCESS;

                    }
                } catch (Exception e) {
                    msg.what = MsgWhat.GET_FAILED;
                    ToastUtils.toastRelease("网络错误", TryWearActivity.this);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                mHandler.sendEmptyMessage(MsgWhat.GET_FAILED);
                LogUtils.eS(TAG, "按商品列表返回：" + AppUtils.bytes2String(responseBody));
                ToastUtils.toastRelease("网络错误", TryWearActivity.this);
            }
        });
    }

    /**
     * 按性别与款式获取眼镜
     */
    private void getGlassBySexAndType(int sex, int type, int activityId,
                                      final boolean filter) {
        // Gender, type and activity id are sent as given; the filter flag only decides whether
        // success is reported as FILTER_SUCCESS and whether a failure finishes the screen.
        if (onNetUnable())
            return;

        RequestParams params = new RequestParams();
        params.put("gender", sex);
        params.put("type", type);
        params.put("activity_id", activityId);

        HttpClient.post("/product/trylive2", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Message msg = mHandler.obtainMessage();
                try {
                    String s = new String(responseBody, "utf-8");
                    LogUtils.eS(TAG, "通过性别和类型返回的数据:" + s);
                    if (AppUtils.isSuccess(s, TryWearActivity.this)) {
                        msg.obj = TryUtils.parseTryWearProduct(s);
                        if (filter) {
                            msg.what = MsgWhat.FILTER_SUCCESS;
                        } else {
                            msg.what = MsgWhat.GET_SUCCESS;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toastRelease("网络错误", TryWearActivity.this);
                    msg.what = MsgWhat.GET_FAILED;
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                mHandler.sendEmptyMessage(MsgWhat.GET_FAILED);
                ToastUtils.toastRelease("网络错误", TryWearActivity.this);
                LogUtils.eS(TAG, "通过性别和类型返回的数据:" + AppUtils.bytes2String(responseBody));
                // A failed initial load leaves no products to show, so the screen closes; a failed
                // filter keeps the current list.
                if (!filter) {
                    finish();
                }
            }
        });
    }

    /**
     * 获取收藏结果
     */
    private void getFavoriteResult(final TryWearProduct product) {
        // Asks the server for the favorite count of one product variant (id, size, color) and
        // stores it on the product object in place.
        RequestParams params = new RequestParams();
        params.put("product_id", product.getId());
        params.put("size", product.getSize());
        params.put("color_id", product.getColorId());

        HttpClient.post("/favorite/count", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String s = new String(responseBody, "utf-8");
                    LogUtils.eS(TAG, "获取喜欢人数返回:" + s);
                    JSONObject json = new JSONObject(s);
                    if (AppUtils.isSuccess(s, TryWearActivity.this)) {
                        JSONObject object = json.getJSONObject("data");
                        int isFavorite = object.getInt("is_favorite");
                        int num = object.getInt("favorite_count");

                        // The product counts as loved only when is_favorite equals LOVED; any
                        // other value clears the flag.
                        product.setIsLoved(isFavorite == LOVED);
                        product.setLovedNum(num);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing fails, so the fragment always shows the product and the
                // dialog closes on every success path.
                setSingleTryContent(product);
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                dismissLoadingDialog();
                LogUtils.eS(TAG, "获取喜欢人数返回:" + AppUtils.bytes2String(responseBody));
                setSingleTryContent(product);
                ToastUtils.toastRelease("网络错误", TryWearActivity.this);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Before the first product has loaded there is nothing to resume. Playback resumes with
        // the session saved in onPause if there is one, otherwise the product at
        // mCurrentBoxPosition is set again.
        if (isReady) {
            mLive.play();
            if (mLiveSession != null) {
                mLive.setSession(mLiveSession);
            } else {
                setProduct(mProducts.get(mCurrentBoxPosition));
            }
            // With no active or connecting network the SDK is switched to offline mode.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnectedOrConnecting()) {
                mLive.setOffline(true);
            }
        }
    }

    /**
     * Marks a restart so the next viewport callback reloads products; the loading dialog is shown
     * only when there is no loading fragment to cover the wait.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mLearnFragment == null)
            showLoadingDialog();
        isRestart = true;
        AppUtils.hideKeyboard(this, getWindow().getDecorView());
    }

    /**
     * Saves the mode, the cursor and the four split slots in getRefKey order, which
     * onRestoreInstanceState reads back by the same order.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currentState", mCurrState);
        outState.putInt("currentPos", mCurrentBoxPosition);
        ArrayList<Integer> pos = new ArrayList<>();
        for (int x = 0; x < 4; x++) {
            pos.add(mPair4Position.get(getRefKey(x)));
        }
        outState.putIntegerArrayList("selectedPos", pos);
    }

    /**
     * Restores the mode and slots and then asks the SDK for the matching viewport mode, so loading
     * resumes through onSelectedViewportChanged; a saved transitional state sets no viewport mode
     * here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCurrState = (State) savedInstanceState.getSerializable("currentState");
        handleViewsWhenViewportChanged();
        mCurrentBoxPosition = savedInstanceState.getInt("currentPos");
        ArrayList<Integer> pos = savedInstanceState.getIntegerArrayList("selectedPos");
        for (int x = 0; x < 4; x++) {
            mPair4Position.put(getRefKey(x), pos.get(x));
        }
        if (mLive != null) {
            showLoading();
            switch (mCurrState) {
                case SINGLE:
                    mLive.setViewportMode(TryLive.ViewportMode.SINGLE);
                    break;
                case FOUR:
                    mLive.setViewportMode(TryLive.ViewportMode.SPLIT_4_VIEWS);
                    break;
            }
        }
    }

    /**
     * The session must be read before pause so onResume can restore it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mLive != null) {
            mLiveSession = mLive.getSession();
            mLive.pause();
        }
    }

    /**
     * Releases the SDK, the receiver and the sound pool; the pool is set to null so
     * onActionHappened no longer plays after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseLive();
        CommonUtils.unRegisterReceiver(this, networkReceiver);
        if (pool != null) {
            pool.release();
            pool = null;
        }
    }

    /**
     * Loads one product into the single view; a failure from the SDK closes the dialog and overlay
     * so the UI is not left waiting for a load callback.
     */
    private void setProduct(TryWearProduct product) {
        try {
            mLive.setProduct(product.getRef());
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            skipLearnLevel();
            ToastUtils.toastRelease("眼镜试戴失败", this);
            LogUtils.eS(TAG, "试戴失败的ref = " + product.getRef());
        }
    }

    /**
     * Any index outside 0..3 yields an empty key.
     */
    private String getRefKey(int position) {
        String s;
        switch (position) {
            case 0:
                s = KEY_PAIR4_REF_LEFT_TOP;
                break;
            case 1:
                s = KEY_PAIR4_REF_RIGHT_TOP;
                break;
            case 2:
                s = KEY_PAIR4_REF_LEFT_BOTTOM;
                break;
            case 3:
                s = KEY_PAIR4_REF_RIGHT_BOTTOM;
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    /**
     * 释放Live资源
     */
    private void releaseLive() {
        // The listener is removed before terminate so no callbacks reach the activity while the
        // SDK shuts down; the fields are cleared so the other null checks skip the SDK afterward.
        if (mLive != null) {
            mLive.removeListener(mListener);
            mLive.terminate();
            mLive = null;
            mLiveSession = null;
            mListener = null;
        }
    }

    /**
     * Both title tabs call the same toggle, which switches to the other mode whichever tab was
     * tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_try_wear_title_pair1:
            case R.id.activity_try_wear_title_pair4:
                changeViewPort();
                break;
            case R.id.activity_try_wear_tab_home:
                jump2MainActivity(0);
                break;
            case R.id.activity_try_wear_tab_my:
                jump2MainActivity(2);
                break;
            case R.id.activity_try_wear_tab_takephoto:
                if (mLive != null) {
                    mLive.takePhoto();
                }
                break;
        }
    }

    /**
     * Opens the main screen on the given tab and finishes this one; finish may also apply its
     * entrance handling.
     */
    private void jump2MainActivity(int tab) {
        Intent cartIntent = new Intent(this, MainActivity.class);
        cartIntent.putExtra("tab_tag", tab);
        startActivity(cartIntent);
        finish();
    }

    /**
     * 切换四个试戴的view
     */
    private void changeViewPort() {
        // The dialog is shown before the network check, which dismisses it again on failure. Only
        // the settled SINGLE and FOUR states start a switch, so taps during a transition are
        // ignored.
        showLoadingDialog();
        if (onNetUnable())
            return;
        switch (mCurrState) {
            case SINGLE:
                mPair4LoadedNum.clear();
                mCurrState = State.SINGLE2FOUR;
                mLive.setViewportMode(TryLive.ViewportMode.SPLIT_4_VIEWS);
                break;
            case FOUR:
                // Leaving four views needs an unlocked viewport whose product can become the
                // single one; when all are locked the switch is refused.
                int lastPosition = getLastUnselectedPosition();
                if (lastPosition < 0) {
                    ToastUtils.toastRelease("所有眼镜都已锁定，无法切换!", this);
                    dismissLoadingDialog();
                } else {
                    mCurrState = State.FOUR2SINGLE;
                    mLive.setViewportMode(TryLive.ViewportMode.SINGLE);
                }
                break;
        }
    }


    /**
     * Returns the mProducts index shown in the last unlocked viewport that has a product, or -1
     * when everything is locked or no unlocked viewport has one.
     */
    private int getLastUnselectedPosition() {
        if (mPair4Fragment == null || mPair4Fragment.isSelectedAll())
            return -1;
        // The fragment takes and returns 1-based viewport numbers, hence getRefKey(i - 1). If
        // viewport 4 is unlocked but its slot is -1, the search drops to i = 3 and asks again, and
        // so on until a slot of 0 or more is found or the fragment returns -1.
        int i = 4;
        while (true) {
            i = mPair4Fragment.getLastUnselectedPosition(i);
            if (i == -1)
                return -1;
            int position = mPair4Position.get(getRefKey(i - 1));
            if (position >= 0)
                return position;
            i--;
        }
    }

    /**
     * Called after a filter replaces the list: all indexes go back to 0 or -1, locks are cleared,
     * and pending four-view loads are forgotten.
     */
    private void clearAfterFilter() {
        mCurrentBoxPosition = 0;
        mPair1Position = 0;
        // The map always holds four keys, so this runs for viewports 0 to 3.
        for (int x = 0; x < mPair4Position.size(); x++) {
            mPair4Position.put(getRefKey(x), -1);
        }
        if (mPair4Fragment != null) {
            mPair4Fragment.clearSelected();
        }
        mPair4LoadedNum.clear();
    }

    @Override
    public void onClickBlank(Fragment fragment) {

    }

    /**
     * check net
     */
    private boolean onNetUnable() {
        // Returns true, with a toast and closed dialog, when offline; when online it reports
        // whether no list exists.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtils.toastRelease("网络不可用", this);
            dismissLoadingDialog();
            return true;
        } else {
            return mProducts == null;
        }
    }


    @Override
    public void onBackPressed() {
        hiddenLoadingView();
        finish();
    }

    /**
     * Creates and shows the dialog only if none is showing, so repeated calls are harmless and one
     * dismiss closes it.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setTitle(null);
            mLoadingDialog.setMessage(getString(R.string.totem_loading));
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
        }
    }

    /**
     * Clears the field so the next showLoadingDialog builds a new dialog.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }


    /**
     * Picks a timestamped copy target: in the app's try-on image folder when external storage is
     * available, otherwise beside the screenshot, e.g. "/x/y/shot.png" becomes
     * "/x/y/<millis>.jpg". The copy runs on a background thread before the editor is opened.
     */
    private void beautifyShare(final String path) {
        String localPath;
        if (CommonUtils.isSDEnable()) {
            File folder = AppUtils.getTrywearImageFile();
            File file = new File(folder, System.currentTimeMillis() + ".jpg");
            localPath = file.getAbsolutePath();
        } else {
            localPath = path.substring(0, path.lastIndexOf("/") + 1) + System.currentTimeMillis() + ".jpg";
        }
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                String path = params[0];
                String localPath = params[1];
                CommonUtils.copyFile(new File(path),new File(localPath));
                return localPath;
            }
            @Override
            protected void onPostExecute(String localPath) {
                // Falls back to the original screenshot path when no copy path comes back;
                // mShotPath keeps whichever path was sent to the editor so it can be shared
                // unedited.
                if (localPath == null) {
                    mShotPath = path;
                    AppUtils.camera360(TryWearActivity.this, path);
                } else {
                    mShotPath = localPath;
                    AppUtils.camera360(TryWearActivity.this,localPath);
                }
            }
        };
        task.execute(path, localPath);
    }

    /**
     * For request code 50016, OK shares the edited photo from PGEditSDK, a result code of 1 shows
     * the loading dialog, and any other result shares the unedited mShotPath.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 图片编辑返回
        if (requestCode == 50016) {
            if (resultCode == RESULT_OK) {
                final PGEditResult state = PGEditSDK.instance().handleEditResult(data);
                String path = state.getReturnPhotoPath();
                startShareActivity(path);
            } else {
                if (resultCode == 1) {
                    showLoadingDialog();
                } else {
                    startShareActivity(mShotPath);
                }
            }
        }
        if (requestCode == SHARE_REQUEST_CODE || requestCode == DETAIL_REQUEST_CODE) {
            showLoadingDialog();
        }
    }

    /**
     * Passes the photo path together with the products currently shown, and waits for a result so
     * the loading dialog appears on return.
     */
    private void startShareActivity(final String path) {
        Intent intent = new Intent(TryWearActivity.this, SaveAndShareActivity.class);
        intent.putExtra("camara_path", path);
        intent.putParcelableArrayListExtra("share_product", getShareProduct());
        startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    /**
     * Single view yields the product at mPair1Position; four views yield the four slot products in
     * getRefKey order; transitional states yield an empty list.
     */
    private ArrayList<TryWearProduct> getShareProduct() {
        Integer pos;
        ArrayList<TryWearProduct> result = new ArrayList<>();
        switch (mCurrState) {
            case SINGLE:
                result.add(mProducts.get(mPair1Position));
                break;
            case FOUR:
                for (int x = 0; x < mPair4Position.size(); x++) {
                    pos = mPair4Position.get(getRefKey(x));
                    result.add(mProducts.get(pos));
                }
                break;
        }
        return result;
    }

    /**
     * Applies the current mode to the glasses list, the visible try-content fragment and the
     * gold/black tab styles; transitional states only update the glasses list.
     */
    private void handleViewsWhenViewportChanged() {
        mGlassesBoxFragment.setChangeState(mCurrState);
        switch (mCurrState) {
            case SINGLE:
                hideFragment(mPair4Fragment);
                showFragment(mPair1Fragment);
                mPair4TextView.setTextColor(getResources().getColor(R.color.common_black));
                mPair4Indicator.setVisibility(View.GONE);
                mPair1TextView.setTextColor(getResources().getColor(R.color.common_gold));
                mPair1Indicator.setVisibility(View.VISIBLE);
                break;
            case FOUR:
                hideFragment(mPair1Fragment);
                showFragment(mPair4Fragment);
                mGlassesBoxFragment.setUnselectedNum(mPair4Fragment.getUnselectedNum());
                mPair1TextView.setTextColor(getResources().getColor(R.color.common_black));
                mPair1Indicator.setVisibility(View.GONE);
                mPair4TextView.setTextColor(getResources().getColor(R.color.common_gold));
                mPair4Indicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Called when connectivity returns; it refetches only when no list exists and the SDK is
     * already ready.
     */
    private void refresh() {
        if (mProducts == null && mLive != null && isReady) {
            showLoadingDialog();
            getNetData();
        }
    }

    /**
     * An affirm entrance returns RESULT_OK to its caller, and an advertising entrance opens the
     * main screen's first tab before closing.
     */
    @Override
    public void finish() {
        switch (getEntranceKey()) {
            case Entrance.ENTRANCE_AFFIRM:
                setResult(RESULT_OK);
                break;
            case Entrance.ENTRANCE_ADVERTISING:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("tab_tag", 0);
                startActivity(intent);
                break;
        }
        super.finish();
    }

    /**
     * Turns a missing extra into an empty string, because a string switch on null throws a
     * NullPointerException.
     */
    private String getEntranceKey() {
        String extra = getIntent().getStringExtra(ENTRANCE_KEY);
        if (extra == null) {
            extra = "";
        }
        return extra;
    }

    /**
     * The loading fragment reports "skip" to remove the overlay and play the finish sound.
     */
    @Override
    public void onActionHappened(String action) {
        switch (action) {
            case "skip":
                skipLearnLevel();
                // The finish sound plays only once, because a flag is set right after playing.
                if (pool != null && !mSoundPlayed) {
                    pool.play(videoResourceId, 1f, 1f, 1, 0, 1f);
                    mSoundPlayed = true;
                }
                break;
        }
    }

    @Override
    public boolean isInitOver() {
        return mInitOver;
    }

    /**
     * Forwards the four-view fragment's unselected count so the glasses list can update.
     */
    @Override
    public void onSelectedNumChanged(int currentNum) {
        mGlassesBoxFragment.setUnselectedNum(currentNum);
    }

    /**
     * In single view the tapped product replaces the current one. In four views it goes into the
     * first unlocked viewport: list index x becomes SDK viewport x + 1, and the uid is tracked so
     * the dialog closes when it loads.
     */
    @Override
    public void onIconClick(TryWearProduct product, int position) {
        if (onNetUnable())
            return;
        showLoadingDialog();

        switch (mCurrState) {
            case SINGLE:
                mPair1Position = position;
                setProduct(product);
                break;
            case FOUR:
                if (mPair4Fragment.isSelectedAll()) {
                    ToastUtils.toastRelease("已经全部锁定,无法切换", this);
                    dismissLoadingDialog();
                    return;
                }
                CheckBox[] checkboxes = mPair4Fragment.getCheckboxes();
                for (int x = 0; x < checkboxes.length; x++) {
                    if (!checkboxes[x].isChecked()) {
                        String key = getRefKey(x);
                        mPair4Position.put(key, position);
                        String id = mLive.setProduct(product.getRef(), x + 1);
                        mPair4LoadedNum.add(id);
                        mPair4Fragment.setProduct(product, x);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Filter 1 requests activity id 0 and filter 2 requests activity id 1, both as filter
     * requests, so their results reset the selections.
     */
    @Override
    public void onClickFilter(int filter) {
        showLoadingDialog();
        if (onNetUnable())
            return;

        switch (filter) {
            case 1:
                getGlassBySexAndType(0, 0, 0, true);
                break;
            case 2:
                getGlassBySexAndType(0, 0, 1, true);
                break;
        }
    }

    /**
     * The glasses list reads the single-view index here to mark the selected icon.
     */
    @Override
    public int getShowFlagPos() {
        return mPair1Position;
    }

    /**
     * Advances to the next product; both indexes wrap to 0 at the end, e.g. with 3 products index
     * 2 becomes 0.
     */
    @Override
    public void onChangeGlass() {
        switch (mCurrState) {
            case SINGLE:
                if (mProducts == null || mProducts.size() <= 0) {
                    ToastUtils.toastRelease("当前无法切换眼镜", this);
                    return;
                }
                showLoadingDialog();
                if (onNetUnable())
                    return;
                mCurrentBoxPosition++;
                mPair1Position++;
                if (mCurrentBoxPosition >= mProducts.size()) {
                    mCurrentBoxPosition = 0;
                }
                if (mPair1Position >= mProducts.size()) {
                    mPair1Position = 0;
                }
                setProduct(mProducts.get(mPair1Position));
                break;
            case FOUR:
                if (mPair4Fragment == null) {
                    return;
                }
                if (mPair4Fragment.isSelectedAll()) {
                    ToastUtils.toastRelease("你已全部锁定，不能更换", this);
                    return;
                }
                showLoadingDialog();
                if (onNetUnable())
                    return;
                // Each unlocked viewport, given as a 1-based number, takes the next product after
                // the cursor. With 5 products, cursor 3 and unlocked viewports [2, 4], viewport 2
                // gets 4 and viewport 4 gets 0.
                ArrayList<Integer> pos = mPair4Fragment.getUnselectedPos();
                for (int x = 0; x < pos.size(); x++) {
                    mCurrentBoxPosition++;
                    if (mCurrentBoxPosition >= mProducts.size()) {
                        mCurrentBoxPosition = 0;
                    }
                    Integer viewportIndex = pos.get(x);
                    mPair4Position.put(getRefKey(viewportIndex - 1), mCurrentBoxPosition);
                    mLive.setProduct(mProducts.get(mCurrentBoxPosition).getRef(), viewportIndex);
                }
                break;
        }
    }


    /**
     * Receives the SDK's callbacks on behalf of the activity and drives the rest of the flow:
     * loading data after init, finishing mode switches and restarts, and updating fragments and
     * the dialog after each load.
     */
    public class TryLiveListener extends ITryListener {

        @Override
        public void onScreenshotPerformed(String s) {
            beautifyShare(s);
        }

        /**
         * Data is fetched only after the SDK is ready, so every product set later has a live view
         * to go into; any failure takes the error exit.
         */
        @Override
        @SuppressWarnings("deprecation")
        public void onInitialized() {
            try {
                mLive.play();
                getNetData();
            } catch (Exception e) {
                e.printStackTrace();
                actionWhenTryError();
            }catch (Error error){
                error.printStackTrace();
                actionWhenTryError();
            }
        }

        /**
         * Only a toast is shown; the status itself is not acted on.
         */
        @Override
        public void onErrorStatusChanged(TryLive.ErrorStatus errorStatus, String s) {
            ToastUtils.toastRelease("试戴初始化失败", TryWearActivity.this);
        }

        /**
         * The first successful load marks the SDK ready. In single view it then fetches the
         * favorite count, which closes the dialog, and tells the loading fragment once that init
         * is done.
         */
        @Override
        public void onProductLoaded(String uid) {

            if (!isReady) {
                isReady = true;
            }
            switch (mCurrState) {
                case SINGLE:
                    getFavoriteResult(mProducts.get(mPair1Position));
                    if (mLearnFragment != null && !mInitOver) {
                        mLearnFragment.initOver();
                        mInitOver = true;
                    }
                    break;
                case FOUR:
                    // Four-view loads arrive one by one; the dialog closes only after every
                    // tracked uid has reported, and all four fragment slots are redrawn from
                    // mPair4Position.
                    mPair4LoadedNum.remove(uid);
                    if (mPair4LoadedNum.size() <= 0) {
                        dismissLoadingDialog();
                    }
                    int productPos;
                    for (int x = 0; x < mPair4Position.size(); x++) {
                        productPos = mPair4Position.get(getRefKey(x));
                        mPair4Fragment.setProduct(mProducts.get(productPos), x);
                    }
                    break;
            }
            mGlassesBoxFragment.updateIconFlag(mPair1Position, mCurrState);
        }

        /**
         * In single view, a failure without the loading fragment finishes the screen; otherwise it
         * only reports a failed switch.
         */
        @Override
        public void onProductLoadingError(String uid) {
            switch (mCurrState) {
                case SINGLE:
                    if (mLearnFragment == null) {
                        ToastUtils.toastRelease("眼镜加载失败", TryWearActivity.this);
                        finish();
                    } else {
                        ToastUtils.toastRelease("眼镜切换失败", TryWearActivity.this);
                        dismissLoadingDialog();
                    }
                    break;
                case FOUR:
                    // The error is reported once, when the last pending four-view load has
                    // finished, whether it loaded or failed.
                    mPair4LoadedNum.remove(uid);
                    if (mPair4LoadedNum.size() <= 0) {
                        dismissLoadingDialog();
                        ToastUtils.toastRelease("眼镜切换失败", TryWearActivity.this);
                    }
                    break;
            }

        }

        /**
         * Called after each viewport mode change and after a restart, and completes whatever
         * transition mCurrState marks.
         */
        @Override
        public void onSelectedViewportChanged(int viewport, float v, float v1, float v2, float v3) {
            // After a restart, single view reloads its product directly, while four views first
            // pass through RESTORE_FOUR and request split mode again so the next callback reloads
            // all four.
            if (isRestart) {
                isRestart = false;
                switch (mCurrState) {
                    case SINGLE:
                        setProduct(mProducts.get(mPair1Position));
                        break;
                    case FOUR:
                        mCurrState = State.RESTORE_FOUR;
                        mLive.setViewportMode(TryLive.ViewportMode.SPLIT_4_VIEWS);
                        break;
                }
            } else {
                switch (mCurrState) {
                    case SINGLE:
                        break;
                    case FOUR:
                        break;
                    // Reloads viewports 1 to 4 from their saved slots and tracks each uid for the
                    // dialog.
                    case RESTORE_FOUR:
                        mCurrState = State.FOUR;
                        int port;
                        TryWearProduct product;
                        int productPos;
                        String uid;
                        for (int i = 1; i < 5; i++) {
                            port = i;
                            productPos = mPair4Position.get(getRefKey(port - 1));
                            product = mProducts.get(productPos);
                            uid = mLive.setProduct(product.getRef(), port);
                            mPair4LoadedNum.add(uid);
                        }
                        break;
                    // Takes the product from the last unlocked viewport as the single product;
                    // changeViewPort has already checked that one exists.
                    case FOUR2SINGLE:
                        mCurrState = State.SINGLE;
                        mPair1Position = getLastUnselectedPosition();
                        setProduct(mProducts.get(mPair1Position));
                        handleViewsWhenViewportChanged();
                        break;
                    // Locked viewports keep their product. The first unlocked one takes the
                    // current single product, and later unlocked ones take products after the
                    // cursor, wrapping to 0. With 4 products, cursor and single index 2 and
                    // nothing locked, viewports 1 to 4 get 2, 3, 0, 1.
                    case SINGLE2FOUR:
                        mCurrState = State.FOUR;
                        CheckBox checkBox;
                        boolean flag = true;
                        TryWearProduct p;
                        int tempPos = mCurrentBoxPosition + 1;
                        CheckBox[] checkboxes = mPair4Fragment.getCheckboxes();
                        for (int i = 1; i < 5; i++) {

                            checkBox = checkboxes[i - 1];
                            if (checkBox.isChecked()) {
                                p = mProducts.get(mPair4Position.get(getRefKey(i - 1)));
                                uid = mLive.setProduct(p.getRef(), i);
                            } else {
                                if (flag) {
                                    p = mProducts.get(mPair1Position);
                                    mPair4Position.put(getRefKey(i - 1), mPair1Position);
                                    flag = false;
                                } else {
                                    // The index is wrapped both before and after use, so it always
                                    // stays inside the list even when the cursor starts on the
                                    // last item.
                                    if (tempPos >= mProducts.size()) {
                                        tempPos = 0;
                                    }
                                    p = mProducts.get(tempPos);
                                    mPair4Position.put(getRefKey(i - 1), tempPos);
                                    tempPos++;
                                    if (tempPos >= mProducts.size()) {
                                        tempPos = 0;
                                    }
                                }
                                uid = mLive.setProduct(p.getRef(), i);
                            }
                            setPair4TryContent(p, i - 1);
                            mPair4LoadedNum.add(uid);
                        }
                        handleViewsWhenViewportChanged();
                        break;
                    default:
                        mCurrState = State.SINGLE;
                        break;
                }
            }
        }
    }


    /**
     * Registered in loadUI and unregistered in onDestroy; on each connectivity change with a
     * network available it lets refresh refetch data if none has loaded.
     */
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int type = CommonUtils.getNetWorkType(TryWearActivity.this);

            // -1 表示无网络
            if (type != -1) {
                refresh();
            }
        }
    }

}
