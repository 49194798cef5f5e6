/*
 * Shows an ad screen that moves on to MainActivity after three seconds unless one of its two
 * buttons is tapped first. loadUI posts a delayed runnable on the inherited mHandler. onClick
 * opens TryWearActivity or MainActivity, cancels that pending runnable and finishes, so the timer
 * cannot open the main screen a second time. Back presses are ignored.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.view.View;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;

/**
 * 广告页面
 */
public class AdvertisingActivity extends HuBaseActivity {

    private Runnable mainRunnable;

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_advertising);
        //进入主界面
        mainRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(AdvertisingActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };
        // 3 * 1000 ms, so the main screen opens after three seconds.
        mHandler.postDelayed(mainRunnable, 3 * 1000);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.advertising_try_wear_btn).setOnClickListener(this);
        findViewById(R.id.advertising_home_btn).setOnClickListener(this);
    }

    @Override
    protected void initNetData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.advertising_try_wear_btn:
                Intent intent = new Intent(AdvertisingActivity.this, TryWearActivity.class);
                // The "entrance" extra tells TryWearActivity that it was opened from this screen.
                intent.putExtra("entrance", "advertising");
                startActivity(intent);
                break;
            case R.id.advertising_home_btn:
                startActivity(new Intent(this,MainActivity.class));
                break;
        }
        // Once the user has left through a button, the pending timer must not also start
        // MainActivity. Cancelling it here prevents that.
        if(mainRunnable != null){
            mHandler.removeCallbacks(mainRunnable);
        }
        // finish runs for every click that reaches this method, not only for the two listed ids.
        finish();
    }

    /**
     * This empty override swallows the back key, so the screen can only be left by the timer or a
     * button.
     */
    @Override
    public void onBackPressed() {
    }

}
