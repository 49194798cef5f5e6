/*
 * Holds the URL of one product detail image together with the colour id it belongs to, through
 * plain getters and setters.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

/**
 * 商品详情的一张图片，属于某个颜色。
 */
public class ProductDetailBanner implements Serializable {
	private String url;
	private String colorId;

	public String getUrl() {
		return url;
	}

	public String getColorId() {
		return colorId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

}
