/*
 * Parses JSON into a HomeResponse with JSONParser and returns its Home only when parsing produced
 * an object whose isSuccess is true.
 */
package cn.calmelor.jdd.utils;

import cn.calmelor.jdd.entity.Home;
import cn.calmelor.jdd.response.HomeResponse;

import totem.util.JSONParser;

public class JsonUtils {

	/**
	 * 解析缓存的 /version_three/home 返回数据，失败返回 null
	 */
	public static Home parseHome(String json) {
		HomeResponse response = JSONParser.fromJson(json, HomeResponse.class);
		return response != null && response.isSuccess() ? response.getData() : null;
	}
}
