/*
 * Shows an ad image with a countdown label starting at 3 seconds and a skip button, then tells the
 * host activity through ADSkipListener that the ad is being left. The host must implement that
 * listener, and startCountdown must be called once the view exists. A Timer thread then posts
 * message 100 each second to handler, which updates the label on the handler's thread. skip,
 * reached by the button or by the count reaching 1, notifies the listener once and tears the timer
 * down.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.TextHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告fragment
 */
public class ADFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag(ADFragment.class);
    public static final String KEY_AD_URL = "ad_url";
    private TextView tv_fragment_ad_skip;
    private ADSkipListener listener;
    TextView mCount;
    Timer timer;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * fragment; the Timer thread's messages are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive after skip or onDestroy have set timer to null, or before the view
            // is built, are ignored.
            if (timer != null && mCount != null) {
                // The remaining seconds are read back from the label's first character, so the
                // count must stay a single digit; a label of 3秒 gives sec 3.
                int sec = Integer.parseInt("" + mCount.getText().toString().charAt(0));
                // Starting from 3秒, the first tick shows 2秒, the second shows 1秒, and the third
                // finds 1 and skips, about three seconds after startCountdown.
                if (sec == 1) {
                    skip();
                } else {
                    sec--;
                    TextHelper.setTextViewColor(Color.rgb(221, 39, 39), mCount, sec+"秒", 0, 1);
                }
            }
        }
    };
    boolean isStart = true;

    public ADFragment() {
    }

    /**
     * Arguments are set only when non-null, so initViews has to cope with getArguments returning
     * null.
     */
    public static ADFragment getInstance(Bundle args) {
        ADFragment adFragment = new ADFragment();
        if (null != args) {
            adFragment.setArguments(args);
        }
        return adFragment;
    }

    private void initViews(View view) {
        Bundle args = getArguments();
        // With no arguments the image url is an empty string; with arguments that lack the key it
        // is null.
        String imgUrl = null != args ? args.getString(KEY_AD_URL) : "";
        ImageUtils.displayImage(imgUrl, (ImageView) view.findViewById(R.id.mAdView));
        tv_fragment_ad_skip = (TextView) view.findViewById(R.id.tv_fragment_ad_skip);
        tv_fragment_ad_skip.setOnClickListener(this);
        mCount = (TextView) view.findViewById(R.id.mCount);
        TextHelper.setTextViewColor(Color.rgb(221, 39, 39), mCount, "3秒", 0, 1);
        if (timer == null) {
            timer = new Timer();
        }

    }


    @Override
    public void onAttach(Activity activity) {
        if (timer == null) {
            timer = new Timer();
        }
        // A host that does not implement ADSkipListener fails here at attach time with a
        // RuntimeException, rather than later inside skip.
        try {
            listener = (ADSkipListener) activity;
        } catch (Exception e) {
            throw new RuntimeException("activity must implements ADSkipListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fragment_ad_skip:
                skip();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad, container, false);
        initViews(view);
        return view;
    }

    /**
     * The timer null check makes this run once: it notifies the listener, stops the timer, and
     * drops any queued message 100.
     */
    final void skip() {
        if (timer != null) {
            listener.onSkip();
            timer.cancel();
            isStart = false;
            timer = null;
            if (handler != null) {
                handler.removeMessages(100);
            }
        }
    }

    /**
     * Ticks start one second after the call and repeat every second. isStart lets a task run on
     * the Timer thread post nothing once skip or onDestroy has cleared it.
     */
    public void startCountdown() {
        if (timer == null)
            timer = new Timer();
        isStart = true;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isStart) {
                    handler.sendEmptyMessage(100);
                }
            }
        }, 1000, 1000);
    }

    @Override
    public void onDestroy() {
        // isStart is cleared before the timer is cancelled so that a run already in progress posts
        // nothing; queued ticks are then removed so handleMessage does not run after destroy.
        isStart = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(100);
        super.onDestroy();
    }

    /**
     * 如果离开AD就调用这个接口
     */
    public interface ADSkipListener {
        /**
         * Called from skip, either after a click on the skip view or when the countdown reaches 1.
         */
        void onSkip();
    }

}
