/*
 * Response wrapper carrying a list of Brand entries as its data.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.Brand;
import java.util.ArrayList;
import totem.net.BaseResponse;

public class BrandResponse extends BaseResponse {
	private ArrayList<Brand> data;

	public ArrayList<Brand> getData() {
		return data;
	}

}
