/*
 * Covers the try-on loading phase. On the first visit, tracked by the "try_wear_first" preference,
 * it shows four tutorial images that advance every 3 seconds or on tap, with a skip button; later
 * visits show only the progress bar. A Timer posts NEXT messages to a Handler, so changeNext runs
 * on the Handler's thread. The host activity must implement LoadingListener: it reports through
 * isInitOver and initOver whether loading is done, and receives ACTION_FINISHED when the fragment
 * is finished.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BaseAlertDialog;
import cn.calmelor.jdd.dialog.TryWearAlertDialog;
import cn.calmelor.jdd.utils.SharedPreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TryWearLoadingFragment extends Fragment implements View.OnClickListener{
    public static final String ACTION_FINISHED = "skip";
    private static final int[] IDS = new int[]{
        R.drawable.learn_img1,
            R.drawable.learn_img2,
            R.drawable.learn_img3,
            R.drawable.learn_img4
    };
    /**
     * Milliseconds both before the first automatic advance and between later ones.
     */
    private static  final int DURATION_FRAME = 3000;

    private ImageView mLearnView;
    private LoadingListener loadingListener;
    private View mSkipView;
    private Context mContext;
    /**
     * Index into IDS; it is set to IDS.length once the tutorial is left.
     */
    private int mCurrentIndex = 0;
    private Timer timer;
    private LinearLayout progress_bar;

    @Override
    public void onAttach(Activity activity) {
        if(!(activity instanceof LoadingListener)){
            throw new RuntimeException("你懂得..你的activity要实现LoadingListener啊......");
        }
        loadingListener = (LoadingListener) activity;
        mContext = activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trywear_loading,container,false);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        mLearnView = (ImageView) view.findViewById(R.id.try_wear_loading_learn);
        progress_bar = (LinearLayout) view.findViewById(R.id.progress_bar);

        mSkipView = view.findViewById(R.id.try_wear_loading_skip);

        // The flag is cleared straight away, so the tutorial appears only once even if the user
        // leaves partway.
        if(SharedPreferencesUtils.getBoolean(getActivity(), "try_wear_first", true)){
            // 第一次进入，显示学习页面
            SharedPreferencesUtils.putBoolean(getActivity(), "try_wear_first", false);
            mLearnView.setOnClickListener(this);
            mLearnView.setImageResource(IDS[mCurrentIndex]);
            mSkipView.setOnClickListener(this);
            startAutoChange();
        }else{
            mLearnView.setVisibility(View.GONE);
            mSkipView.setVisibility(View.GONE);
            // 非第一次进入，直接显示加载进度条
            progress_bar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.try_wear_loading_learn:
                changeNext();
                break;
            case R.id.try_wear_loading_skip:
                // Skipping ends at once if loading is done; otherwise the timer stops and only the
                // progress bar is shown.
                if(loadingListener.isInitOver()){
                    loadingListener.onActionHappened(ACTION_FINISHED);
                }else{
                    resetAuto();
                    intoWaitingView();
                }

                break;
        }
    }

    private void resetAuto() {
        if(timer!=null){
            // Pending NEXT messages are removed too, so a tick queued just before cancel cannot
            // advance a stopped tutorial. Nothing happens when no timer is running.
            handler.removeMessages(MsgWhat.NEXT);
            timer.cancel();
            timer = null;
        }


    }

    private void startAutoChange() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MsgWhat.NEXT);
            }
        },DURATION_FRAME,DURATION_FRAME);
    }

    private void changeNext() {
        // Example: on the last image, index 3 becomes 4, equal to IDS.length, so the timer stops
        // and the fragment either finishes or waits for loading. Otherwise the timer is restarted,
        // so each image, tapped or automatic, gets a full 3 seconds.
        mCurrentIndex++;
        if(mCurrentIndex>=IDS.length){
            resetAuto();
            if(loadingListener.isInitOver()){
                progress_bar.setVisibility(View.VISIBLE);
                loadingListener.onActionHappened(ACTION_FINISHED);
            }else{
                intoWaitingView();
            }
        }else{
            resetAuto();
            mLearnView.setImageResource(IDS[mCurrentIndex]);
            startAutoChange();
        }
    }

    private void intoWaitingView() {
        progress_bar.setVisibility(View.VISIBLE);
        mLearnView.setVisibility(View.GONE);
        mSkipView.setVisibility(View.GONE);
        // With the learn view gone, a later initOver finishes directly instead of touching the
        // tutorial.
        mCurrentIndex = IDS.length;
    }

    public void initOver(){
        // Called when loading completes. If the tutorial is not showing, the fragment finishes
        // now; otherwise the timer stops and a TryWearAlertDialog is built.
        if(mLearnView.getVisibility()!=View.VISIBLE){
            loadingListener.onActionHappened(ACTION_FINISHED);
        }else{
            resetAuto();
            final TryWearAlertDialog dialog = new TryWearAlertDialog(mContext);
            dialog.setDialogListener(new BaseAlertDialog.DialogListener() {
                @Override
                public void onActionHappened(int action) {
                    // Action -2 finishes; -1 redisplays the current image, cancels the dialog and
                    // restarts automatic advance.
                    switch (action){
                        case -2:
                            loadingListener.onActionHappened(ACTION_FINISHED);
                            break;
                        case -1:
                            mLearnView.setImageResource(IDS[mCurrentIndex]);
                            dialog.cancel();
                            startAutoChange();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Created with the creating thread's Looper, so changeNext runs there rather than on the Timer
     * thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MsgWhat.NEXT:
                    changeNext();
                    break;
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Stops automatic advance so no ticks arrive while paused; onResume restarts it only if
        // the tutorial is still visible.
        resetAuto();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(timer==null && mLearnView.getVisibility() == View.VISIBLE){
            startAutoChange();
        }
    }

    /**
     * Implemented by the host activity; isInitOver tells whether loading has finished.
     */
    public interface LoadingListener{
        void onActionHappened(String action);
        boolean isInitOver();
    }

    private interface MsgWhat{
        int NEXT = 1;
    }
}
