/*
 * Gives the base helper a DemoHXSDKModel and keeps an activity list, newest first and without
 * duplicates.
 */
package cn.calmelor.jdd.huanxin;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的环信 helper，记录前台的页面
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	protected DefaultHXSDKModel createModel() {
		return new DemoHXSDKModel(appContext);
	}

	public void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			// Index 0 holds the latest push, and pushing an activity that is already listed keeps
			// its old position.
			activityList.add(0, activity);
		}
	}

	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}
}
