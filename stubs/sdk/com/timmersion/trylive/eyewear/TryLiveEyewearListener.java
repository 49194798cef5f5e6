// Stand-in for the TryLive virtual try-on SDK (com.timmersion.trylive): the engine's events.
// Viewports are numbered 1..4; product events carry the uid that setProduct returned.
package com.timmersion.trylive.eyewear;

import com.timmersion.trylive.TryLive;

public interface TryLiveEyewearListener {
    void onInitializationStatusChanged(TryLive.InitStatus initStatus);

    void onInitialized();

    void onErrorStatusChanged(TryLive.ErrorStatus errorStatus, String message);

    void onScenarioPaused();

    void onScenarioResumed();

    /** The selected viewport and its bounds as fractions of the view: left, top, right, bottom. */
    void onSelectedViewportChanged(int viewport, float left, float top, float right, float bottom);

    void onDownloadProductStarted(String uid);

    void onProductDownloaded(String uid);

    void onLoadProductStarted(String uid);

    void onProductLoaded(String uid);

    void onProductLoadingError(String uid);

    void onUnloadProductStarted(String uid);

    void onProductUnloaded(String uid);

    void onScreenshotPerformed(String path);

    void onCameraSwitchSucceeded();

    void onCameraSwitchFailed();

    void onUserMustWait();

    void onUserNotCentered();

    void onUserTooClose();

    void onUserTooFar();
}
