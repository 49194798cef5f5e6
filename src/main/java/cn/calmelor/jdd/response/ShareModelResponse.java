/*
 * One page of ShareModel entries, with a has_more flag that tells whether another page follows
 * this one.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.ShareModel;
import java.util.ArrayList;
import totem.net.BaseResponse;

public class ShareModelResponse extends BaseResponse {
	private ArrayList<ShareModel> data;
	private int has_more;//0 没有更多

	public ArrayList<ShareModel> getData() {
		return data;
	}

	public int getHas_more() {
		return has_more;
	}

}
