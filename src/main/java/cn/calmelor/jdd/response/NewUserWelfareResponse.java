/*
 * Server reply with one NewUserWelfare in data; the private field has no setter, so only
 * reflective parsing fills it.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.NewUserWelfare;
import totem.net.BaseResponse;

public class NewUserWelfareResponse extends BaseResponse {
	private NewUserWelfare data;

	public NewUserWelfare getData() {
		return data;
	}

}
