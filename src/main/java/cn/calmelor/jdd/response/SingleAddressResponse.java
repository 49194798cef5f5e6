/*
 * Server reply whose data is a single Address object, read through getData.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.Address;
import totem.net.BaseResponse;

public class SingleAddressResponse extends BaseResponse {
	private Address data;

	public Address getData() {
		return data;
	}

}
