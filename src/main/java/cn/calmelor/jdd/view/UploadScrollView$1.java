package cn.calmelor.jdd.view;

/**
 * Posted so that getHeight is known. For example, a height of 800 gives MAX_OVER_Y 100 and LIMIT_Y
 * 80.
 */
class UploadScrollView$1 implements Runnable {
	final UploadScrollView this$0;

	UploadScrollView$1(UploadScrollView this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void run() {
		UploadScrollView.MAX_OVER_Y = this$0.getHeight() / 8;
		UploadScrollView.LIMIT_Y = this$0.getHeight() / 10;
	}
}
