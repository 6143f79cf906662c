/*
 * Serializable entry that pairs an id, name, cat_name and order with two lists, one of
 * BackgroundModel and one of CategoryBackground. Both element types are Serializable too, so the
 * whole object graph can be written with Java serialization when every field holds serializable
 * values.
 */
package com.zalnonor.photo.christemplate.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class HomeScreenModel implements Serializable {
    private String id;
    private String name;
    private String cat_name;
    private long order;
    /**
     * Both lists are null until their setters run, so callers must check for null. The getters
     * return the stored list itself, so any edits show up in this object.
     */
    private ArrayList<BackgroundModel> backgroundModels;

    private ArrayList<CategoryBackground> categoryBackgrounds;

    public ArrayList<BackgroundModel> getBackgroundModels() {
        return backgroundModels;
    }

    public String getCat_name() {
        return cat_name;
    }

    public ArrayList<CategoryBackground> getCategoryBackgrounds() {
        return categoryBackgrounds;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getOrder() {
        return order;
    }

    public void setBackgroundModels(ArrayList<BackgroundModel> backgroundModels) {
        this.backgroundModels = backgroundModels;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setCategoryBackgrounds(ArrayList<CategoryBackground> categoryBackgrounds) {
        this.categoryBackgrounds = categoryBackgrounds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(long order) {
        this.order = order;
    }

}
