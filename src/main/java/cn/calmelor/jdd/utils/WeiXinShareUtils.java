/*
 * Shares a web page to WeChat through an IWXAPI registered with Constant.WeiXin_APP_ID.
 * shareWebPage first loads a thumbnail through ImageLoader and builds and sends the request only
 * in the load callback. Text fields fall back to text, and the thumbnail falls back to a drawable
 * resource.
 */
package cn.calmelor.jdd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享网页
 */
public class WeiXinShareUtils {
	private Context mContext;
	private IWXAPI mApi;

	private WeiXinShareUtils(Context context) {
		mContext = context;
		// Each instance creates and registers its own API object; newInstance never reuses one.
		mApi = WXAPIFactory.createWXAPI(context, Constant.WeiXin_APP_ID);
		mApi.registerApp(Constant.WeiXin_APP_ID);
	}

	public static WeiXinShareUtils newInstance(Context context) {
		return new WeiXinShareUtils(context);
	}

	/**
	 * 分享网页；缩略图取 imageUrl，取不到时用 defaultIcon。标题、描述为空时用 text
	 *
	 * @param scene SendMessageToWX.Req.WXSceneSession 或 WXSceneTimeline
	 */
	public void shareWebPage(final String title, final String description, String imageUrl, final String text,
			final int scene, final int defaultIcon, final String url) {
		// The thumbnail is decoded near 100 by 100 pixels, and the request is sent only once
		// loading completes or fails; a cancelled load calls neither, so nothing is sent.
		ImageLoader.getInstance().loadImage(imageUrl, new ImageSize(100, 100), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				send(loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				send(null);
			}

			private void send(Bitmap thumb) {
				WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
				// An empty or null title or description falls back to text.
				msg.title = TextUtils.isEmpty(title) ? text : title;
				msg.description = TextUtils.isEmpty(description) ? text : description;
				msg.setThumbImage(thumb != null ? thumb
						: BitmapFactory.decodeResource(mContext.getResources(), defaultIcon));
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The timestamp makes the transaction name differ between calls, so replies can be
				// matched to the request.
				req.transaction = "webpage" + System.currentTimeMillis();
				req.message = msg;
				req.scene = scene;
				mApi.sendReq(req);
			}
		});
	}
}
