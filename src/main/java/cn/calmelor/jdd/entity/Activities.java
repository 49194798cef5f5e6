/*
 * Plain data holder for one style-street activity. Every field is private and is read only through
 * getters; the class has no setters. The type code decides the destination, and the remaining
 * fields supply what that page is opened with.
 */
package cn.calmelor.jdd.entity;

/**
 * 风格街活动。type 1 进入品牌页，2 进入年度套餐页；activity_id、merchant_id、product_id 按 int、price 按 float 放进 Intent。
 */
public class Activities {
	private int type;
	private String image;
	private int merchant_id;
	private int activity_id;
	/**
	 * A string id, unlike the int merchant_id beside it.
	 */
	private String merchant_im_id;
	private String merchant_name;
	private String name;
	private int product_id;
	private float price;

	public int getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public int getMerchant_id() {
		return merchant_id;
	}

	public int getActivity_id() {
		return activity_id;
	}

	public String getMerchant_im_id() {
		return merchant_im_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getName() {
		return name;
	}

	public int getProduct_id() {
		return product_id;
	}

	public float getPrice() {
		return price;
	}

}
