/*
 * Loads the jddSecret native library once and exposes its secret lookup.
 */
package cn.calmelor.jdd;

import android.content.Context;

public class SecretUtils {

    static {
        System.loadLibrary("jddSecret");
    }

    //JNI接口定义
    public native static String getSecret(Context context);

}
