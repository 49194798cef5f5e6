/*
 * Response whose data, the nested static Data class, holds one function image URL string and a
 * list of FeatureProduct items, both read through getters.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.FeatureProduct;
import java.util.List;
import totem.net.BaseResponse;

public class FeatureDetailResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String function_image;
		private List<FeatureProduct> function_product;

		public String getFunction_image() {
			return function_image;
		}

		public List<FeatureProduct> getFunction_product() {
			return function_product;
		}
	}
}
