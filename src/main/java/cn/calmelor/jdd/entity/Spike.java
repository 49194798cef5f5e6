/*
 * Holds one flash-sale product record: ids, title, two images, sale price and normal price,
 * counts, a start time and an is_start flag, all with plain getters and setters. Only isSpikeStart
 * reads is_start as a boolean; getIs_start returns the raw int. surplus_count and start_time are
 * long while count is int, so copying a value from surplus_count into count needs a narrowing
 * cast.
 */
package cn.calmelor.jdd.entity;

import java.text.DecimalFormat;

public class Spike {

    private long product_id;
    private int is_start;
    private String product_tittle;
    private String product_image;
    private String image_url;
    private double spike_price;
    private double price;
    private int count;
    private long surplus_count;
    private long start_time;
    private long spike_activity_id;

    public int getCount() {
        return this.count;
    }

    public String getImage_url() {
        return this.image_url;
    }

    public int getIs_start() {
        return this.is_start;
    }

    public double getPrice() {
        formatPrice(this.price);
        return this.price;
    }

    public long getProduct_id() {
        return this.product_id;
    }

    public String getProduct_image() {
        return this.product_image;
    }

    public String getProduct_tittle() {
        return this.product_tittle;
    }

    public double getSpike_price() {
        formatPrice(this.spike_price);
        return this.spike_price;
    }

    public long getStart_time() {
        return this.start_time;
    }

    public long getSpike_activity_id() {
        return this.spike_activity_id;
    }

    public long getSurplus_count() {
        return this.surplus_count;
    }

    /**
     * True only when is_start is exactly 1. A value of 0, 2 or any other number counts as not
     * started; for example, setIs_start(2) makes this return false.
     */
    public boolean isSpikeStart() {
        return is_start == 1;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * Stores the raw int unchecked. getIs_start hands it back as given, while isSpikeStart
     * collapses it to a boolean.
     */
    public void setIs_start(int is_start) {
        this.is_start = is_start;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public void setProduct_tittle(String product_tittle) {
        this.product_tittle = product_tittle;
    }

    public void setSpike_price(double spike_price) {
        this.spike_price = spike_price;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setSurplus_count(long surplus_count) {
        this.surplus_count = surplus_count;
    }

    private void formatPrice(double price) {
        DecimalFormat format = new DecimalFormat("###.00");
        format.format(price);
    }
}
