/*
 * Serializable bean for one theme's product detail: like count, banner image, description, product
 * id, a list of image urls, title and the theme's creation time.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field makes copies serialized earlier unreadable.
 */
public class ThemeDetail implements Serializable {
    private int love_num;
    private String product_banner_image;//左上角的广告图
    private String product_desc;
    private int product_id;
    /**
     * Java serialization writes this list as well, so the List instance stored here must itself be
     * serializable, or writing a ThemeDetail throws NotSerializableException.
     */
    private List<String> product_images;
    private String product_tittle;
    private long theme_createtime;

    public int getLove_num() {
        return this.love_num;
    }

    public String getProduct_banner_image() {
        return this.product_banner_image;
    }

    public String getProduct_desc() {
        return this.product_desc;
    }

    public int getProduct_id() {
        return this.product_id;
    }

    public List<String> getProduct_images() {
        return this.product_images;
    }

    public String getProduct_tittle() {
        return this.product_tittle;
    }

    public long getTheme_createtime() {
        return this.theme_createtime;
    }

    public void setLove_num(int love_num) {
        this.love_num = love_num;
    }

    public void setProduct_banner_image(String product_banner_image) {
        this.product_banner_image = product_banner_image;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through
     * getProduct_images.
     */
    public void setProduct_images(List<String> product_images) {
        this.product_images = product_images;
    }

    public void setProduct_tittle(String product_tittle) {
        this.product_tittle = product_tittle;
    }

    public void setTheme_createtime(long theme_createtime) {
        this.theme_createtime = theme_createtime;
    }
}
