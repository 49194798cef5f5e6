/*
 * Serializes order, cart and product data into JSON strings with Gson. Every other method is
 * static, builds its own Gson and returns toJson of its argument, so the instance from getInstance
 * is not needed to call them. getInstance creates one shared object on its first call and returns
 * it from then on.
 */
package cn.calmelor.jdd.json;

import cn.calmelor.jdd.entity.AddShoppingCarOrder;
import cn.calmelor.jdd.entity.AffirmOrder;
import cn.calmelor.jdd.entity.CartItem;
import cn.calmelor.jdd.entity.ChooseGlassShoppingCar;
import cn.calmelor.jdd.entity.Product_ids;
import cn.calmelor.jdd.entity.ShoppingCarUpdateSeletorOrderProduct;
import cn.calmelor.jdd.entity.SubmitOrder;
import cn.calmelor.jdd.entity.SubmitOrderItem;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class WriteJson {
	private static WriteJson instance;

	public static WriteJson getInstance() {
		if (instance == null) {
			instance = new WriteJson();
		}
		return instance;
	}

	public static String getJsonData(
			List<ShoppingCarUpdateSeletorOrderProduct> uss) {
		Gson gson = new Gson();
		// A null list is written as "null", and by default Gson leaves out fields whose value is
		// null.
		return gson.toJson(uss);
	}

	public static String getJsonDataCartItem(List<CartItem> cartItems) {
		Gson gson = new Gson();
		// An empty list gives "[]".
		return gson.toJson(cartItems);
	}

	public static String getJsonDataFromAffirmOrder(List<AffirmOrder> aoGlasss) {
		Gson gson = new Gson();
		return gson.toJson(aoGlasss);
	}

	/**
	 * A single object is written as one JSON object rather than an array.
	 */
	public static String getJsonDataFromChooseGlass(ChooseGlassShoppingCar cgs) {
		Gson gson = new Gson();
		return gson.toJson(cgs);
	}

	public static String getJsonDataFromOrder(List<AddShoppingCarOrder> products) {
		Gson gson = new Gson();
		return gson.toJson(products);
	}

	public static String getJsonDataFromProductS(List<Product_ids> pis) {
		Gson gson = new Gson();
		return gson.toJson(pis);
	}

	/**
	 * Gives a JSON array of strings, for example ["1","2"] for a list holding 1 and 2 as strings.
	 */
	public static String getJsonDataFromString(List<String> jddProdutIds) {
		Gson gson = new Gson();
		return gson.toJson(jddProdutIds);
	}

	public static String getJsonDataFromSubmit(List<SubmitOrder> submitOrders) {
		Gson gson = new Gson();
		return gson.toJson(submitOrders);
	}

	public static String getJsonDataFromSubmitItem(
			List<SubmitOrderItem> items) {
		Gson gson = new Gson();
		return gson.toJson(items);
	}

	/**
	 * Map values are typed Object, so Gson writes each one by its runtime type, and the map keys
	 * become property names.
	 */
	public static String getJsonDataFromSubmitMap(List<Map<String, Object>> maps) {
		Gson gson = new Gson();
		return gson.toJson(maps);
	}

	public static String getJsonDataFromSubmitMapItem(
			Map<String, Object> item) {
		// One map becomes one JSON object, with the same per-value handling as the list version.
		Gson gson = new Gson();
		return gson.toJson(item);
	}
}
