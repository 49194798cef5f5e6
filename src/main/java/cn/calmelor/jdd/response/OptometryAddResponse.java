/*
 * Server reply that carries a list of OptometryForm; getData hands back the held list itself, not
 * a copy.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.OptometryForm;
import java.util.ArrayList;
import totem.net.BaseResponse;

public class OptometryAddResponse extends BaseResponse {
	private ArrayList<OptometryForm> data;

	public ArrayList<OptometryForm> getData() {
		return data;
	}

}
