/*
 * Server reply whose data field is a single DataObj, read through getData.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.DataObj;
import totem.net.BaseResponse;

public class MyWalletResponse extends BaseResponse {
	private DataObj data;

	public DataObj getData() {
		return data;
	}

}
