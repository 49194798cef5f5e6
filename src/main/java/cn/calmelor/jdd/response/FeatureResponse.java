/*
 * Response whose nested Data object holds the list of Feature items under the function field.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.Feature;
import java.util.List;
import totem.net.BaseResponse;

public class FeatureResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Feature> function;

		public List<Feature> getFunction() {
			return function;
		}
	}
}
