/*
 * Server reply with a list of Order in data, returned as the same list object it holds.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.Order;
import java.util.ArrayList;
import totem.net.BaseResponse;

public class OrderResponse extends BaseResponse {
	private ArrayList<Order> data;

	public ArrayList<Order> getData() {
		return data;
	}

}
