package cn.calmelor.jdd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import cn.calmelor.jdd.R;

class ShopingMallFragment$PushReciveBroadcastReceiver extends
		BroadcastReceiver {

    final ShopingMallFragment fragment;

    public void onReceive(Context context, Intent intent) {
        AnimationSet animationSet;
        boolean isNoMore = intent.getBooleanExtra("isNoMore", false);
        if (isNoMore)
            fragment.messageBubble.setVisibility(View.GONE);
        else {
            fragment.messageBubble.setVisibility(View.VISIBLE);
            animationSet = (AnimationSet)AnimationUtils.loadAnimation(context, R.anim.drawer_anim3);
            fragment.messageBubble.setAnimation(animationSet);
            fragment.messageBubble.startAnimation(animationSet);
        }

    }

    ShopingMallFragment$PushReciveBroadcastReceiver(ShopingMallFragment fragment) {
        this.fragment = fragment;
    }
}
