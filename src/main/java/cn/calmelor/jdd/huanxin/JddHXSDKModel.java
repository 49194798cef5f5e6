/*
 * Subclass of DefaultHXSDKModel that only passes its context up, with no overrides.
 */
package cn.calmelor.jdd.huanxin;

import android.content.Context;

/**
 * HuanXin SDK model
 */

public class JddHXSDKModel extends DefaultHXSDKModel {

	public JddHXSDKModel(Context ctx) {
		super(ctx);
	}
}
