/*
 * Shows short centered messages through one shared Toast whose view is a TextView inflated from
 * layout_toast. toastCustom and toastRelease fetch the shared toast and put the message into its
 * TextView. Calls with a null context are skipped, except toastRelease(int, ...), which reads the
 * string through the context first.
 */
package cn.calmelor.jdd.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import cn.calmelor.jdd.R;

public class ToastUtils {

	private static volatile Toast customToast;

	/**
	 * Keeps the application context of the first context it is given. The layout root must be a TextView, or the callers'
	 * cast fails.
	 */
	private static  Toast getCustomToast(Context context) {
		context = context.getApplicationContext();
		// The toast is created once and reused; later contexts are not applied to it.
		if (customToast == null) {
			customToast = new Toast(context);
			customToast.setGravity(Gravity.CENTER, 0, 0);
			customToast.setDuration(Toast.LENGTH_SHORT);
		}
		// The view is inflated only when it is missing, so one TextView serves every message.
		if (customToast.getView() == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			TextView view = (TextView) inflater.inflate(R.layout.layout_toast,
					null);
			customToast.setView(view);
		}

		customToast.show();

		return customToast;
	}

	public static void toastDebug(int strId, Context context) {
	}

	public static void toastDebug(String string, Context context) {
	}
	
	public static void toastCustom(int strId, Context context) {
		if (context != null) {
			((TextView) getCustomToast(context).getView()).setText(strId);
		}
	}

	public static void toastCustom(String string, Context context) {
		if (context != null) {
			((TextView) getCustomToast(context).getView()).setText(string);
		}
	}

	public static void toastRelease(int strId, Context context) {
		// Resolves the resource id with this context, so a null context throws here instead of
		// being skipped.
		toastRelease(context.getResources().getString(strId), context);
	}

	public static void toastRelease(String string, Context context) {
		toastCustom(string, context);
	}

}
