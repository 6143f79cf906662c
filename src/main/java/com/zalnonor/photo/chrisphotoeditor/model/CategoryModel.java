/*
 * Serializable category record whose four string fields start as empty strings, not null; id can
 * be set but has no getter.
 */
package com.zalnonor.photo.chrisphotoeditor.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CategoryModel implements Serializable {
    private String cat_id = "";
    private String title = "";
    private String image = "";
    private String id = "";

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setId(String id) {
        this.id = id;
    }
}
