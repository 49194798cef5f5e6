/*
 * On any broadcast it receives, refreshes the cart fragment if that is the fragment the given
 * MainActivity is currently showing.
 */
package cn.calmelor.jdd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.calmelor.jdd.fragment.MainTab4Fragment;

class PayFinishReceiver extends BroadcastReceiver {

	final MainActivity activity;
	
	PayFinishReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.mLastFragment != null && activity.mLastFragment instanceof MainTab4Fragment) {
			((MainTab4Fragment)activity.mLastFragment).refresh();
		}
	}

}
