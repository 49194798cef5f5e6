/*
 * Serializable bean for an item awaiting payment: a product with its name, image url and price,
 * plus a lens entry with its own name, thumbnail url and price.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

/**
 * Every field is a String or a double, so Java serialization handles an instance without custom
 * code.
 */
public class WaitingPayProduct implements Serializable {
    private String glass_lenss;
    /**
     * Kept apart from product_price, and nothing here adds the two, so any total is computed by
     * callers.
     */
    private double glass_price;
    private String lens_thumb_url;
    private String product_image_url;
    private String product_name;
    private double product_price;


    public String getGlass_lenss() {
        return this.glass_lenss;
    }

    public double getGlass_price() {
        return this.glass_price;
    }

    public String getLens_thumb_url() {
        return this.lens_thumb_url;
    }

    public String getProduct_image_url() {
        return this.product_image_url;
    }

    public String getProduct_name() {
        return this.product_name;
    }

    public double getProduct_price() {
        return this.product_price;
    }

    public void setGlass_lenss(String glass_lenss) {
        this.glass_lenss = glass_lenss;
    }

    public void setGlass_price(double glass_price) {
        this.glass_price = glass_price;
    }

    public void setLens_thumb_url(String lens_thumb_url) {
        this.lens_thumb_url = lens_thumb_url;
    }

    public void setProduct_image_url(String product_image_url) {
        this.product_image_url = product_image_url;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_price(double product_price) {
        this.product_price = product_price;
    }
}
