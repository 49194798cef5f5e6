package cn.calmelor.jdd.view;

/**
 * Called on release when the pull exceeds LIMIT_Y. The spacer stays until restore() is called.
 */
public interface UploadScrollView$OnUploadedListener {
	void onUpload();
}
