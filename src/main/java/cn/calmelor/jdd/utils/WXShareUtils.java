/*
 * Singleton that holds one WXShareCallBack and forwards a share result to it. setCallBack replaces
 * any previous callback, and results that arrive while no callback is set are dropped.
 */
package cn.calmelor.jdd.utils;

public class WXShareUtils {
    private WXShareCallBack callBack;

    private WXShareUtils() {
    }

    private static WXShareUtils wxShareUtils = new WXShareUtils();

    public static WXShareUtils getInstance() {
        return wxShareUtils;
    }

    public void WXShareResult(boolean resp) {
        if (callBack != null) {
            callBack.shareResult(resp);

        }

    }


    public void setCallBack(WXShareCallBack callBack) {
        this.callBack = callBack;
    }
}
