package cn.calmelor.jdd.utils;

import cn.calmelor.jdd.values.NetConstants;

/**
 * 微信及分享用到的常量
 */
public class Constant {
	// 微信开放平台的 AppID（未提供，占位）
	public static final String WeiXin_APP_ID = "YOUR_WECHAT_APP_ID";
	// 分享内容
	public static final String share_content = "示例商城：在线选镜、试戴，下单分享还可免运费";
	// 分享缩略图
	public static final String share_img_1 = NetConstants.getInstance().getBaseUrl() + "/image/share_icon.png";
	// 分享链接（下载页）
	public static final String WeiXinShare_url = "http://weixin.shop.example/activity/down.html";
}
