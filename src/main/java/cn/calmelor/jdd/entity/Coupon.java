/*
 * Holder for one claimable coupon. Every field is read-only except the claimed flag isGet, which
 * has a setter.
 */
package cn.calmelor.jdd.entity;

/**
 * 可领取的优惠券；isGet 表示已领取。
 */
public class Coupon {
	private int coupon_id;
	private String title;
	/**
	 * The face value is a whole-number int.
	 */
	private int price;
	private String desc;
	/**
	 * Start and end are long timestamps, unlike the string end_time in DiscountCoupon.
	 */
	private long start_time;
	private long end_time;
	private boolean isGet;

	public int getCoupon_id() {
		return coupon_id;
	}

	public String getTitle() {
		return title;
	}

	public int getPrice() {
		return price;
	}

	public String getDesc() {
		return desc;
	}

	public long getStart_time() {
		return start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public boolean isGet() {
		return isGet;
	}

	public void setIsGet(boolean isGet) {
		this.isGet = isGet;
	}

}
