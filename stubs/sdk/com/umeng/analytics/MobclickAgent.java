// Stand-in for Umeng analytics (com.umeng.analytics): the called statics only record the call
// (in memory and to the log); nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> RECORD = new ArrayList<String>();

    private static synchronized void record(String call) {
        RECORD.add(call);
        Log.d("MobclickAgent", call);
    }

    public static void openActivityDurationTrack(boolean track) {
        record("openActivityDurationTrack " + track);
    }

    public static void updateOnlineConfig(Context context) {
        record("updateOnlineConfig");
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getName());
    }
}
