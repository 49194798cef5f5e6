/*
 * Callbacks for a download: its start, its progress with downloaded size, total size and speed,
 * and its end with a success flag, file path and file name.
 */
package cn.calmelor.jdd.itf;

public interface DownloadInterface {
    public void onDownloadStart(String message);

    public void onDownloadEnd(boolean flag, String filePathStr,
            String fileNameStr);

    public void onDownloading(long downloadSize, long totalSize,
            double downloadSpeed, String message);

    public void isLoading(String result);
}
