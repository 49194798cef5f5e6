/*
 * Read-only advert record with left and right icon URLs, a single image URL and a detail URL, all
 * exposed through getters.
 */
package cn.calmelor.jdd.entity;

/**
 * 首页广告：头条（左右两图）、品牌故事和底部广告（一图），点击打开 detail_url。
 */
public class TopLine {
	private String ad_left_icon;
	private String ad_right_icon;
	private String image_url;
	private String detail_url;

	public String getAd_left_icon() {
		return ad_left_icon;
	}

	public String getAd_right_icon() {
		return ad_right_icon;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getDetail_url() {
		return detail_url;
	}

}
