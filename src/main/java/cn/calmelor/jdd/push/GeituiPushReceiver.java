/*
 * Registers this receiver at runtime and hands each push payload on to MainActivity.
 */
package cn.calmelor.jdd.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.calmelor.jdd.activity.MainActivity;

/**
 * 推送透传消息的接收者：广播 ACTION 的 extra "payload" 为消息 JSON（PushMessage），
 * 保存到 message 后打开 MainActivity，由它读取并清空
 */
public class GeituiPushReceiver extends BroadcastReceiver {
	public static final String ACTION = "cn.calmelor.jdd.push.message";
	public static String message;
	private static Context registered;

	/**
	 * 在给定的（应用）Context 上注册接收者，同一个 Context 只注册一次
	 */
	public static void init(Context context) {
		// Contexts are compared by reference, so a different Context object, even from the same
		// app, registers another receiver.
		if (registered != context) {
			registered = context;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// From API 33 the export flag is passed, and not exported means only this app's
				// own broadcasts are delivered.
				context.registerReceiver(new GeituiPushReceiver(), new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(new GeituiPushReceiver(), new IntentFilter(ACTION));
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String payload = intent.getStringExtra("payload");
		if (payload != null) {
			message = payload;
			Intent it = new Intent(context, MainActivity.class);
			// NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP with
			// SINGLE_TOP reuses a running MainActivity and delivers the intent to it instead of
			// stacking another.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(it);
		}
	}
}
