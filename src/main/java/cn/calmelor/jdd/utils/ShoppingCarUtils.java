/*
 * Turns a list of add-to-cart orders into a JSON string by delegating to WriteJson.
 */
package cn.calmelor.jdd.utils;

import cn.calmelor.jdd.entity.AddShoppingCarOrder;
import cn.calmelor.jdd.json.WriteJson;

import java.util.List;

public class ShoppingCarUtils {
	public String addShoppingCar(List<AddShoppingCarOrder> orders){
		return WriteJson.getJsonDataFromOrder(orders);
	}
}
