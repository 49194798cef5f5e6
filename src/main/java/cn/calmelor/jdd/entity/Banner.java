/*
 * Read-only holder for one carousel slide: an image URL, a link URL and an int type code.
 */
package cn.calmelor.jdd.entity;

/**
 * 轮播图。type：1 网页，2000 尖货，3000 潮品，4000 风格街，5000 试戴。
 */
public class Banner {
	private String image_url;
	private String link_url;
	private int type;

	public String getImage_url() {
		return image_url;
	}

	public String getLink_url() {
		return link_url;
	}

	public int getType() {
		return type;
	}

}
