/*
 * One page of Product results, plus a has_more flag that says whether another page exists beyond
 * this one.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.Product;
import java.util.ArrayList;
import totem.net.BaseResponse;

public class ProductResponse extends BaseResponse {
	private ArrayList<Product> data;
	private int has_more;//0 没有更多

	public ArrayList<Product> getData() {
		return data;
	}

	public int getHas_more() {
		return has_more;
	}

}
