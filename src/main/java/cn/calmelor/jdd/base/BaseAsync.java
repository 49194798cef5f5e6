/*
 * Wraps AsyncTask so that the network is checked on the UI thread before each run. With no
 * network, NOT_NETWORK is posted to the handler, and the subclass's background and post hooks are
 * skipped. Subclasses override onPre, onDoInBackground and onPost instead of the final AsyncTask
 * methods.
 */
package cn.calmelor.jdd.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.calmelor.jdd.utils.CommonUtils;

public abstract class BaseAsync<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	private boolean isOpenNet = true;
	protected Context mContext;
	protected Handler mHandler;
	public Message mNotNetworkMessage;

	public BaseAsync(Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
		// The handler must be non-null, since a message is obtained from it here.
		mNotNetworkMessage = mHandler.obtainMessage();
	}

	@Override
	protected final Result doInBackground(Params... params) {
		return isOpenNet ? onDoInBackground(params) : null;
	}

	public abstract Result onDoInBackground(Params... params);

	public void onPost(Result result) {
	}

	@Override
	protected final void onPostExecute(Result result) {
		if (isOpenNet) {
			onPost(result);
		}
	}

	protected void onPre() {
	}

	@Override
	protected final void onPreExecute() {
		if (!CommonUtils.isNetworkAvailable(mContext)) {
			mHandler.sendEmptyMessage(HuBaseActivity.NOT_NETWORK);
			isOpenNet = false;
		} else {
			isOpenNet = true;
		}
		onPre();
	}
}
