/*
 * Signs outgoing request parameters: handleParams rebuilds the query string, drops entries without
 * '=' or with a STREAM value, sorts the rest by key, encrypts the result with a key looked up from
 * the stored Context, and appends it as secret_jdd. getInstance must run before handleParams,
 * because it sets the shared static Context that the key lookup uses.
 */
package cn.calmelor.jdd.itf.impl;

import android.content.Context;

import cn.calmelor.jdd.SecretUtils;
import cn.calmelor.jdd.utils.AESHelper;
import cn.calmelor.jdd.utils.LogUtils;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import totem.itf.IHandleParamsFilter;

public class ParamsListener implements IHandleParamsFilter {

	private static final String TAG = LogUtils.makeLogTag(ParamsListener.class);

	/**
	 * Static and overwritten on every getInstance call, so the last caller's Context is the one
	 * used for every later signing.
	 */
	private static Context mContext;

	private static ParamsListener mInstance = new ParamsListener();
	
	private ParamsListener() {
	}

	public static ParamsListener getInstance(Context context) {
		mContext = context;
		return mInstance;
	}

	@Override
	public RequestParams handleParams(RequestParams params) {
		if (null == params) {
			return null;
		}

		String[] split = params.toString().split("&");

		if (split.length == 0) {
			return params;
		}

		List<String> keys = new ArrayList<String>();
		Map<String, String> temp = new HashMap<String, String>();

		for (String item : split) {
			if (!item.contains("=")) {
				continue;
			}
			String[] strings = item.split("=");
			String key = strings[0];
			String value = "";
			// A bare "key=" splits to a single element, so it gets an empty value rather than
			// being skipped.
			if(strings.length >= 2) {
				value = strings[1];
			}
			if("STREAM".equalsIgnoreCase(value)) {
				continue;
			}
			keys.add(key);
			temp.put(key, value);
		}

		// Sorting fixes the order, so b=2&a=1 becomes a=1&b=2 before encryption; a repeated key
		// appears twice, both times with its last value.
		Collections.sort(keys);

		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			sb.append(key).append("=").append(temp.get(key)).append("&");
		}

		String secret = sb.toString();
		if (secret.contains("&") && secret.lastIndexOf("&") == secret.length() - 1) {
			secret = secret.substring(0, secret.length() - 1);
		}

		// Attach the encrypted, key-sorted parameter string as a signature
		params.add("secret_jdd", AESHelper.encrypt(secret, SecretUtils.getSecret(mContext)));

		return params;
	}
}
