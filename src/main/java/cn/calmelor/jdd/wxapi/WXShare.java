package cn.calmelor.jdd.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import cn.calmelor.jdd.utils.Constant;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import totem.util.ImageUtils;

/**
 * 微信分享，结果由 WXEntryActivity 收到后广播
 */
public class WXShare {
	private IWXAPI api;

	public WXShare(Context context) {
		api = WXAPIFactory.createWXAPI(context, Constant.WeiXin_APP_ID);
		api.registerApp(Constant.WeiXin_APP_ID);
	}

	/**
	 * 分享网页
	 *
	 * @param timeline true 分享到朋友圈，false 分享给好友
	 */
	public void sendReq(Context context, String title, String description, String url, Bitmap thumb, boolean timeline) {
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
		send("webpage", msg, timeline);
	}

	/**
	 * 分享本地图片
	 */
	public void sendImg(String path, boolean timeline) {
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(path);
		WXMediaMessage msg = new WXMediaMessage(imgObj);
		Bitmap thumb = ImageUtils.resizeWithRotate(path, 150);
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
		send("img", msg, timeline);
	}

	private void send(String type, WXMediaMessage msg, boolean timeline) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
