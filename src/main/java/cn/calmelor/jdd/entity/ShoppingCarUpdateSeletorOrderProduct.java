/*
 * Holds a cart item id and its selected state as a raw int; the setters store any value unchecked,
 * so what each selected value means is left to callers.
 */
package cn.calmelor.jdd.entity;

public class ShoppingCarUpdateSeletorOrderProduct {
    private int cart_item_id;
    private int selected;

    public int getCart_item_id() {
        return this.cart_item_id;
    }

    public int getSelected() {
        return this.selected;
    }

    public void setCart_item_id(int cart_item_id) {
        this.cart_item_id = cart_item_id;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
