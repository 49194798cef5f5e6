/*
 * Wraps the chat SDK for one eagerly created instance. loginHuanXin takes the user cached in MyApp
 * and, when that user has an IM id, logs in asynchronously, using the id as both account and
 * password. getUnreadMsgCountTotal reads the SDK's unread count directly.
 */
package cn.calmelor.jdd.utils;

import android.text.TextUtils;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.entity.User;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信登录及未读消息数
 */
public class HuanXinUtils {
	private static final String TAG = "HuanXinUtils";
	private static HuanXinUtils mInstance = new HuanXinUtils();

	private HuanXinUtils() {
	}

	public static HuanXinUtils getInstance() {
		return mInstance;
	}

	/**
	 * 用当前用户的 user_im_id 登录环信（账号和密码都是 user_im_id）；没有则不登录
	 */
	public void loginHuanXin() {
		User user = MyApp.getInstance().getUser(User.class);
		if (user == null || TextUtils.isEmpty(user.getUser_im_id())) {
			return;
		}
		// Login runs asynchronously, and both outcomes are only logged, so a failure is not
		// retried and is not reported to the caller.
		EMChatManager.getInstance().login(user.getUser_im_id(), user.getUser_im_id(), new EMCallBack() {
			@Override
			public void onSuccess() {
				LogUtils.eS(TAG, "环信登录成功");
			}

			@Override
			public void onError(int code, String message) {
				LogUtils.eS(TAG, "环信登录失败：" + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}
}
