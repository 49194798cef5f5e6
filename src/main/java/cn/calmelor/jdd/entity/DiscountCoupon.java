/*
 * Holder for one promotion code. The code, name, amount, end time and status have getters only.
 * isOrder and isSeletor are flags set through setters.
 */
package cn.calmelor.jdd.entity;

/**
 * 优惠码（代金券）。
 */
public class DiscountCoupon {
	private String promotion_code;
	private String promotion_name;
	/**
	 * The amount is a float, and end_time is kept as a string rather than a timestamp.
	 */
	private float amount;
	private String end_time;
	private String status;//"0"/"20" 可用，"40" 已用，"80" 过期
	private boolean isOrder;//来自订单（可选择）
	/**
	 * Starts false on every new instance until setSeletor changes it.
	 */
	private boolean isSeletor;//是否选中

	public String getPromotion_code() {
		return promotion_code;
	}

	public String getPromotion_name() {
		return promotion_name;
	}

	public float getAmount() {
		return amount;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getStatus() {
		return status;
	}

	public boolean isOrder() {
		return isOrder;
	}

	public boolean isSeletor() {
		return isSeletor;
	}

	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}

	public void setSeletor(boolean isSeletor) {
		this.isSeletor = isSeletor;
	}

}
