/*
 * Server reply that carries one InvitationCode in data, next to the status methods from
 * BaseResponse.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.InvitationCode;
import totem.net.BaseResponse;

public class InvitationCodeResponse extends BaseResponse {
	private InvitationCode data;

	public InvitationCode getData() {
		return data;
	}

}
