/*
 * Response wrapper whose data is a single Home object.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.Home;
import totem.net.BaseResponse;

public class HomeResponse extends BaseResponse {
	private Home data;

	public Home getData() {
		return data;
	}

}
