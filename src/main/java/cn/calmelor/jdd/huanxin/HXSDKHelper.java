/*
 * Initialises the EMChat client and holds a notifier. The constructor stores every new instance in
 * a static field, so getInstance returns the latest one built, or null before any is built. onInit
 * must run before getNotifier returns non-null.
 */
package cn.calmelor.jdd.huanxin;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMMessage;

/**
 * 环信 SDK 的初始化；getInstance 返回最后创建的 helper
 */
public abstract class HXSDKHelper {
	private static HXSDKHelper me;
	protected Context appContext;
	protected DefaultHXSDKModel hxModel;
	private HXNotifier notifier;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	protected abstract DefaultHXSDKModel createModel();

	public synchronized void onInit(Context context) {
		// appContext is set before createModel runs, because a subclass model such as
		// DemoHXSDKModel is built from it.
		appContext = context;
		hxModel = createModel();
		EMChat.getInstance().init(context);
		EMChat.getInstance().setDebugMode(hxModel.isDebugMode());
		notifier = new HXNotifier();
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/**
	 * 新消息提醒：震动并播放通知铃声
	 */
	public class HXNotifier {

		public void viberateAndPlayTone(EMMessage message) {
			Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
			// The pattern waits 0 ms, vibrates 180, pauses 80 and vibrates 120. A repeat index of
			// -1 plays it once.
			vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
			Ringtone ringtone = RingtoneManager.getRingtone(appContext,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (ringtone != null) {
				ringtone.play();
			}
		}
	}
}
