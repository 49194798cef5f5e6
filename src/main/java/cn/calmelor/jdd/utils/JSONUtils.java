/*
 * Static helpers that turn entity lists into JSON array text and read JSON text, logging parse
 * failures instead of throwing them.
 */
package cn.calmelor.jdd.utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {

	private static final String TAG = "JSONUtils";
	
	public static interface IJSONEntity{//json和Obj互相转换
		public JSONObject toJSON();
	}
	
	/**
	 * Serializes each entity in list order, so an empty list gives "[]".
	 */
	public static String toJSON(List<? extends IJSONEntity> obj){
		JSONArray array = new JSONArray();
		
		for(IJSONEntity entity: obj){
			array.put(entity.toJSON());
		}
		
		return array.toString();
	}
	/**
	 * Returns null for null text or text that fails to parse, so callers must null-check.
	 */
	public static JSONObject toObj(String json) {
		JSONObject object = null;
		try {
			if (json != null)
				object = new JSONObject(json);
		} catch (Exception e) {
			LogUtils.eS(TAG, e.getMessage());
		}
		return object;
	}
	/**
	 * Expects {"Ret":{"id":...}}; a null object, missing key or wrong type yields null.
	 */
	public static String getUserId(JSONObject entitys) {
		String userId = null;
		try {
			if(entitys != null){
				userId = entitys.getJSONObject("Ret").getString("id");
			}
		} catch (Exception e) {
			LogUtils.eS(TAG, e.getMessage());
		}
	
		return userId;
	}
}
