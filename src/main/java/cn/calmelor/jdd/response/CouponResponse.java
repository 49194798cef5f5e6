/*
 * Response wrapper whose data is a list of Coupon entries, exposed read-only.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.Coupon;
import java.util.ArrayList;
import totem.net.BaseResponse;

public class CouponResponse extends BaseResponse {
	private ArrayList<Coupon> data;

	public ArrayList<Coupon> getData() {
		return data;
	}

}
