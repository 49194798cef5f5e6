/*
 * Sets up the HX SDK model with debug mode on and the HX roster in use, and takes the package name
 * as the app's process name.
 */
package cn.calmelor.jdd.huanxin;

import android.content.Context;

public class DemoHXSDKModel extends DefaultHXSDKModel {

	public DemoHXSDKModel(Context context) {
		super(context);
	}

	@Override
	public boolean isDebugMode() {
		return true;
	}

	@Override
	public boolean getUseHXRoster() {
		return true;
	}

	@Override
	public String getAppProcessName() {
		return context.getPackageName();
	}

}
