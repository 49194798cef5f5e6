/*
 * Server reply whose data is one SpikeList object, exposed through getData.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.SpikeList;
import totem.net.BaseResponse;

public class SpikeResponse extends BaseResponse {
	private SpikeList data;

	public SpikeList getData() {
		return data;
	}

}
