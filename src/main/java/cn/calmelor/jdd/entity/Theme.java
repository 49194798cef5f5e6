/*
 * Plain bean for a theme's id, name and image url, with no validation. It has the same shape as
 * ThemeList but names its title theme_name and is not Serializable.
 */
package cn.calmelor.jdd.entity;

public class Theme {

    private String  image_url;
    private int     theme_id;
    private String  theme_name;

    public String getImage_url() {
        return this.image_url;
    }

    public int getTheme_id() {
        return this.theme_id;
    }

    public String getTheme_name() {
        return this.theme_name;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setTheme_id(int theme_id) {
        this.theme_id = theme_id;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }
}
