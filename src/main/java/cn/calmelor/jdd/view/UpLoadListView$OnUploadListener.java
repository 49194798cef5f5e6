package cn.calmelor.jdd.view;

/**
 * Not called again while the spinner runs, or after hasMoreData(false).
 */
public interface UpLoadListView$OnUploadListener {
	/**
	 * 上拉时调用此回调,停止drawable的动画由调用者决定,和是否有数据加载,需要调用者制定状态
	 */
	void onUpload();
}
