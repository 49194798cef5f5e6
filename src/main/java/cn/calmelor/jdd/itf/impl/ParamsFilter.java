/*
 * Signs outgoing request parameters. handleParams flattens RequestParams into its key=value text,
 * drops stream and file entries, sorts the rest by key and rejoins them, then adds the encrypted
 * result as the secret_jdd parameter. One shared instance is used; getInstance stores the given
 * context in a static field, and handleParams reads that field for the key, so the context from
 * the most recent getInstance call is the one used.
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

public class ParamsFilter implements IHandleParamsFilter {

    private static final String TAG = LogUtils.makeLogTag(ParamsFilter.class);

    private static ParamsFilter mInstance = new ParamsFilter();
    private static Context mContext;

    private ParamsFilter() {
    }

    public static ParamsFilter getInstance(Context context) {
        mContext = context;
        return mInstance;
    }

    @Override
    public RequestParams handleParams(RequestParams params) {
        if (params == null) {
            return null;
        }
        final String STREAM_STR = "STREAM";
        final String FILE_STR = "FILE";
        // For "b=2&a=1" this gives ["b=2", "a=1"]; an empty string gives one empty element, which
        // has no '=' and is skipped.
        String[] paramsArr = params.toString().split("&");
        if (paramsArr.length > 0) {
            String paramsMapKey;
            String paramsMapValue;
            List<String> paramsMapKeyList = new ArrayList<>();
            Map<String, String> paramsMap = new HashMap<>();
            for (String paramsStr : paramsArr) {
                if (paramsStr.contains("=")) {
                    // The value is only the text between the first and second '=', and "k=" yields
                    // an empty value.
                    String[] splitParams = paramsStr.split("=");
                    paramsMapKey = splitParams[0];
                    paramsMapValue = "";
                    if (splitParams.length >= 2) {
                        paramsMapValue = splitParams[1];
                    }
                    // STREAM and FILE are what RequestParams.toString prints for stream and file
                    // entries, so uploads are left out of the signed string.
                    if (!STREAM_STR.equalsIgnoreCase(paramsMapValue)
                            && !FILE_STR.equalsIgnoreCase(paramsMapValue)) {
                        // A repeated key is added to the list on each occurrence, but the map
                        // keeps only its last value, so it appears twice in the output with that
                        // value.
                        paramsMapKeyList.add(paramsMapKey);
                        paramsMap.put(paramsMapKey, paramsMapValue);
                    }
                }
            }
            // Natural String order puts uppercase before lowercase; "b=2&a=1" becomes "a=1&b=2&"
            // before trimming.
            Collections.sort(paramsMapKeyList);
            StringBuilder sb = new StringBuilder();
            for (String paramsMapKeyStr : paramsMapKeyList) {
                sb.append(paramsMapKeyStr);
                sb.append("=");
                sb.append(paramsMap.get(paramsMapKeyStr));
                sb.append("&");
            }
            String tempParamsStr = sb.toString();
            // Removes the trailing '&'; when no entry survived, the string stays empty and the
            // empty string is what gets encrypted.
            if (tempParamsStr.contains("&") && tempParamsStr.lastIndexOf("&") == (tempParamsStr.length() - 1)) {
                tempParamsStr = tempParamsStr.substring(0, tempParamsStr.length() - 1);
            }
            try {
                final String KEY = SecretUtils.getSecret(mContext);
                String secretStr = AESHelper.encrypt(tempParamsStr, KEY);
                // Added after the string is built, so secret_jdd is not part of the text it signs.
                params.add("secret_jdd", secretStr);
            } catch (Throwable e) {
                // Without the native jddSecret library (UnsatisfiedLinkError, then NoClassDefFoundError)
                // the request goes out unsigned.
            }
        }
        return params;
    }
}
