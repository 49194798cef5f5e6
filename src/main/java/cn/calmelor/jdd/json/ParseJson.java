/*
 * Turns JSON text into entity objects with Gson. Each method builds its own Gson and reads the
 * whole string. Most expect a top-level array and build an ArrayList of one entity type through a
 * TypeToken; fromJsonToAliPayOrder instead reads a single object into PayNote. Gson returns null
 * for null or empty input, and throws JsonSyntaxException on malformed JSON or when an object
 * stands where an array is expected.
 */
package cn.calmelor.jdd.json;

import cn.calmelor.jdd.entity.Activities;
import cn.calmelor.jdd.entity.Banner;
import cn.calmelor.jdd.entity.DiscountCoupon;
import cn.calmelor.jdd.entity.FlowDetail;
import cn.calmelor.jdd.entity.Glass;
import cn.calmelor.jdd.entity.JianJiao;
import cn.calmelor.jdd.entity.Optometry;
import cn.calmelor.jdd.entity.OptometryForm;
import cn.calmelor.jdd.entity.OrderProduct;
import cn.calmelor.jdd.entity.PayNote;
import cn.calmelor.jdd.entity.ProductMain;
import cn.calmelor.jdd.entity.SceneAreasImage;
import cn.calmelor.jdd.entity.SceneAreasProduct;
import cn.calmelor.jdd.entity.SearchReusltProduct;
import cn.calmelor.jdd.entity.ThemeDetail;
import cn.calmelor.jdd.entity.ThemeList;
import cn.calmelor.jdd.entity.WaitingPayProduct;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParseJson {

	public static ArrayList<Activities> fromJsonToActivities(String jsonStr) {
		// The anonymous TypeToken subclass keeps the element type past erasure; with plain
		// ArrayList.class, the elements would come back as generic maps rather than Activities.
		Type type = new TypeToken<ArrayList<Activities>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}

	/**
	 * The order data is one object (the WeChat prepay fields), not an array.
	 */
	public static PayNote fromJsonToAliPayOrder(String jsonStr) {
		// PayNote.class is not generic, so no TypeToken is needed here.
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, PayNote.class);
	}

	/**
	 * JSON keys map to Banner fields by name; unknown keys are ignored, and missing ones leave
	 * those fields at their defaults.
	 */
	public static ArrayList<Banner> fromJsonToBannder(String jsonStr) {
		Type type = new TypeToken<ArrayList<Banner>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}

	/**
	 * An empty array "[]" gives an empty list, not null.
	 */
	public static ArrayList<DiscountCoupon> fromJsonToDiscountCoupon(
			String jsonStr) {
		Type type = new TypeToken<ArrayList<DiscountCoupon>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}

	public static ArrayList<FlowDetail> fromJsonToFlowDetail(String jsonStr) {
		Type type = new TypeToken<ArrayList<FlowDetail>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}

	/**
	 * A null inside the array stays as a null entry in the returned list.
	 */
	public static ArrayList<JianJiao> fromJsonToJianJiao(String jsonStr) {
		Type type = new TypeToken<ArrayList<JianJiao>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}

	/**
	 * A new Gson is built on each call; no instance is shared between the methods.
	 */
	public static ArrayList<Optometry> fromJsonToOptometry(String jsonStr) {
		Type type = new TypeToken<ArrayList<Optometry>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}

	/**
	 * Reads an array of OptometryForm objects, with the same null and error rules as the other
	 * list readers.
	 */
	public static ArrayList<OptometryForm> fromJsonToOptometryFormManagement(
			String jsonStr) {
		Type type = new TypeToken<ArrayList<OptometryForm>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}

	public static ArrayList<Glass> fromJsonToOrderGlass(String jsonStr) {
		Type type = new TypeToken<ArrayList<Glass>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}

	public static ArrayList<OrderProduct> fromJsonToOrderProduct(String jsonStr) {
		Type type = new TypeToken<ArrayList<OrderProduct>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}
	/**
	 * A top-level JSON object here throws instead of being wrapped in a one-item list.
	 */
	public static ArrayList<ProductMain> fromJsonToProductMain(String jsonStr) {
		Type type = new TypeToken<ArrayList<ProductMain>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}
	public static ArrayList<SceneAreasImage> fromJsonToSceneAreasImage(String jsonStr) {
		Type type = new TypeToken<ArrayList<SceneAreasImage>>() {}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}
	public static ArrayList<SceneAreasProduct> fromJsonToSceneAreasProduct(String jsonStr) {
		Type type = new TypeToken<ArrayList<SceneAreasProduct>>() {}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}
	public static ArrayList<SearchReusltProduct> fromJsonToSearchReusltProduct(
			String jsonStr) {
		Type type = new TypeToken<ArrayList<SearchReusltProduct>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}
	/**
	 * Elements are read with Gson's string adapter, so numbers and booleans come back as their
	 * text, and a nested object throws.
	 */
	public static ArrayList<String> fromJsonToString(String jsonStr) {
		Type type = new TypeToken<ArrayList<String>>() {}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}
	public static ArrayList<ThemeDetail> fromJsonToThemeDetailList(String jsonStr) {
		Type type = new TypeToken<ArrayList<ThemeDetail>>() {}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}
	public static ArrayList<ThemeList> fromJsonToThemeList(String jsonStr) {
		Type type = new TypeToken<ArrayList<ThemeList>>() {}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}

    /**
     * Reads jsomStr into WaitingPayProduct items in the same way as the other list readers.
     */
    public static ArrayList<WaitingPayProduct> fromJsonToWaitingPayProduct(String jsomStr){
        Type type = new TypeToken<ArrayList<WaitingPayProduct>>(){}.getType();
        Gson gson = new Gson();
        return gson.fromJson(jsomStr, type);
    }
}
