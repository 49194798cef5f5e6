/*
 * Sets the user's head image in two chained requests. uploadImage posts the saved file to
 * /optometry/image/upload; if AppUtils.isSuccess accepts the reply, the image_url from data goes
 * to updateHeadImage. updateHeadImage posts it as headimgurl to /user/update and stores the
 * returned user in MyApp. Each failed step shows a toast.
 */
package cn.calmelor.jdd.utils;

import android.content.Context;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.response.UserResponse;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

import totem.net.HttpClient;
import totem.util.JSONParser;

/**
 * 上传头像：先上传图片，再用返回的地址更新用户的 headimgurl
 */
public class ImageUploader {

	/**
	 * @param name   totem ImageUtils.saveBitmap 保存在应用 files 目录下的文件名
	 * @param viewId 显示该图片的 ImageView 的 id
	 */
	public static void uploadImage(final Context context, String name, int viewId) {
		RequestParams params = new RequestParams();
		try {
			// The file is read from the app's private files directory; if RequestParams cannot
			// find it, the method only toasts and sends nothing.
			params.put("optometry_image", new File(context.getFilesDir(), name));
		} catch (FileNotFoundException e) {
			ToastUtils.toastCustom(R.string.upload_image_failed, context);
			return;
		}
		HttpClient.post("/optometry/image/upload", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String res) {
				try {
					JSONObject json = new JSONObject(res);
					// When AppUtils.isSuccess returns false, this handler shows nothing itself and
					// the head image is not updated.
					if (AppUtils.isSuccess(json, context)) {
						updateHeadImage(context, json.getJSONObject("data").getString("image_url"));
					}
				} catch (Exception e) {
					ToastUtils.toastCustom(R.string.upload_image_failed, context);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
				ToastUtils.toastCustom(R.string.upload_image_failed, context);
			}
		});
	}

	private static void updateHeadImage(final Context context, String url) {
		RequestParams params = new RequestParams();
		params.add("headimgurl", url);
		HttpClient.post("/user/update", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String res) {
				UserResponse response = JSONParser.fromJson(res, UserResponse.class);
				if (response.isSuccess()) {
					// The user returned by the server replaces the cached one, so later
					// MyApp.getUser calls see the new headimgurl.
					MyApp.getInstance().setUser(response.getData());
				} else {
					ToastUtils.toastCustom(response.getMessage(), context);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
				ToastUtils.toastCustom(R.string.upload_image_failed, context);
			}
		});
	}
}
