package cn.calmelor.jdd.entity;

/**
 * 购物车项，WriteJson.getJsonDataCartItem 的元素类型。
 */
public class CartItem {
}
