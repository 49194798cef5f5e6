/*
 * Single-method callback that WXShareUtils invokes with the outcome of a share, true on success.
 */
package cn.calmelor.jdd.utils;

public interface WXShareCallBack {
    void shareResult(boolean success);
}
