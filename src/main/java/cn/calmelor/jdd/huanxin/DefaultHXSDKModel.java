/*
 * Default chat SDK settings: debug mode and roster use both return false, and the process name is
 * the context's package name.
 */
package cn.calmelor.jdd.huanxin;

import android.content.Context;

/**
 * 环信 SDK 的配置，子类按需重写
 */
public class DefaultHXSDKModel {
	protected Context context;

	public DefaultHXSDKModel(Context context) {
		this.context = context;
	}

	public boolean isDebugMode() {
		return false;
	}

	public boolean getUseHXRoster() {
		return false;
	}

	public String getAppProcessName() {
		return context.getPackageName();
	}
}
