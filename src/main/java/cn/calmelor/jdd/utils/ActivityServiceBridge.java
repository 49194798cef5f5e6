/*
 * Keeps one static list of DownloadInterface listeners and relays every download event to each of
 * them in registration order, on the calling thread.
 */
package cn.calmelor.jdd.utils;

import cn.calmelor.jdd.itf.DownloadInterface;

import java.util.ArrayList;
import java.util.List;

public class ActivityServiceBridge {
    /**
     * Duplicates are allowed: a listener added twice hears each event twice, and each
     * removeDownInterface call drops one occurrence; listeners stay registered until removed.
     */
    private static final List<DownloadInterface> mItfs = new ArrayList<>();

    public static void addDownloadInterface(DownloadInterface itf) {
        mItfs.add(itf);
    }

    public static void isLoading(String url) {
        for (DownloadInterface itf : mItfs) {
            itf.isLoading(url);
        }
    }

    public static void onDownloadEnd(boolean isSuccess, String path, String url) {
        for (DownloadInterface itf : mItfs) {
            itf.onDownloadEnd(isSuccess, path, url);
        }
    }

    public static void onDownloadStart(String url) {
        for (DownloadInterface itf : mItfs) {
            itf.onDownloadStart(url);
        }
    }

    public static void onDownloading(long total, long current, double percent, String url) {
        for (DownloadInterface itf : mItfs) {
            itf.onDownloading(total, current, percent, url);
        }
    }

    public static void removeDownInterface(DownloadInterface itf) {
        mItfs.remove(itf);
    }
}
