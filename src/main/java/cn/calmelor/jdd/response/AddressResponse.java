/*
 * Response wrapper whose data field is a list of Address entries, read through getData.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.Address;
import java.util.ArrayList;
import totem.net.BaseResponse;

public class AddressResponse extends BaseResponse {
	private ArrayList<Address> data;

	public ArrayList<Address> getData() {
		return data;
	}

}
