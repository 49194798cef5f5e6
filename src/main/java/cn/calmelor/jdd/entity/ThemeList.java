/*
 * Serializable bean for one theme list entry: id, title and image url. It mirrors Theme but names
 * the title theme_tittle, and it can go wherever a Serializable is required, such as a Bundle
 * extra.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

public class ThemeList implements Serializable {
    private String image_url;
    private int theme_id;
    private String theme_tittle;

    public String getImage_url() {
        return this.image_url;
    }

    public int getTheme_id() {
        return this.theme_id;
    }

    public String getTheme_tittle() {
        return this.theme_tittle;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setTheme_id(int theme_id) {
        this.theme_id = theme_id;
    }

    public void setTheme_tittle(String theme_tittle) {
        this.theme_tittle = theme_tittle;
    }


}
