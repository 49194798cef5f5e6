/*
 * Gives every TryLive eyewear listener callback a default body that only writes the event name,
 * plus the uid, path, status or message passed with it, to LogUtils.eS under one tag. Subclasses
 * extend this class and override just the events they act on; any event left alone is logged and
 * otherwise ignored.
 */
package cn.calmelor.jdd.itf;

import cn.calmelor.jdd.utils.LogUtils;

import com.timmersion.trylive.TryLive;
import com.timmersion.trylive.eyewear.TryLiveEyewearListener;

public abstract class ITryListener implements TryLiveEyewearListener {

	private static final String TAG = "ITryListener";

	protected void onScenarioReady() {
		LogUtils.eS(TAG, "onScenarioReady -- >");
	}
	
	public void onNotTracked() {
		LogUtils.eS(TAG, "onNotTracked -- >");
	}
	public void onTracked() {
		LogUtils.eS(TAG, "onTracked -- >");
	}
	@Override
	public void onScenarioPaused() {
		LogUtils.eS(TAG, "onScenarioPaused -- >");
		
	}

	@Override
	public void onScenarioResumed() {
		LogUtils.eS(TAG, "onScenarioResumed -- >");
		
	}

	@Override
	public void onErrorStatusChanged(TryLive.ErrorStatus errorStatus,
			String message) {
		// Only the message text is logged; the errorStatus value itself is not written.
		LogUtils.eS(TAG, "onErrorStatusChanged -- >"+message);
		
	}

	@Override
	public void onInitializationStatusChanged(TryLive.InitStatus initStatus) {
		LogUtils.eS(TAG, "onInitializationStatusChanged -- >"+initStatus);
	}

	@Override
	public void onDownloadProductStarted(String uid) {
		LogUtils.eS(TAG, "onDownloadProductStarted -- >"+uid);
	}

	@Override
	public void onProductDownloaded(String uid) {
		LogUtils.eS(TAG, "onProductDownloaded -- >"+uid);
		
	}

	@Override
	public void onScreenshotPerformed(String path) {
		LogUtils.eS(TAG, "onScreenshotPerformed -- >"+path);
		
	}

	@Override
	public void onCameraSwitchSucceeded() {
		LogUtils.eS(TAG, "onCameraSwitchSucceeded");
		
	}

	@Override
	public void onCameraSwitchFailed() {
		LogUtils.eS(TAG, "onCameraSwitchFailed");
		
	}

	@Override
	public void onLoadProductStarted(String uid) {
		LogUtils.eS(TAG, "onLoadProductStarted -- >"+uid);
		
	}

	@Override
	public void onProductUnloaded(String uid) {
		LogUtils.eS(TAG, "onProductUnloaded -- >"+uid);
		
	}

	@Override
	public void onUnloadProductStarted(String uid) {

		LogUtils.eS(TAG, "onUnloadProductStarted -- >"+uid);
		
	}

	@Override
	public void onUserMustWait() {
		LogUtils.eS(TAG, "onUserMustWait -- >");
		
	}

	@Override
	public void onUserNotCentered() {
		LogUtils.eS(TAG, "onUserNotCentered -- >");
		
	}

	@Override
	public void onUserTooClose() {
		LogUtils.eS(TAG, "onUserTooClose -- >");
		
	}

	@Override
	public void onUserTooFar() {
		LogUtils.eS(TAG, "onUserTooFar -- >");
		
	}

}
