/*
 * Plain serializable holder for one background entry: four strings that start empty and two boxed
 * Long values that start at 1, read and written only through getters and setters that pass values
 * straight through.
 */
package com.zalnonor.photo.christemplate.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BackgroundModel implements Serializable {
    private String id = "";
    private String url = "";
    private String turl = "";
    private String size = "";
    /**
     * A boxed Long rather than long, so a setter may store null; a caller that unboxes the
     * getter's null result then gets a NullPointerException. The same holds for iscut.
     */
    private Long isads = 1L;
    private Long iscut = 1L;

    public String getId() {
        return id;
    }

    public Long getIsads() {
        return isads;
    }

    public Long getIscut() {
        return iscut;
    }

    public String getSize() {
        return size;
    }

    public String getTurl() {
        return turl;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsads(Long isads) {
        this.isads = isads;
    }

    public void setIscut(Long iscut) {
        this.iscut = iscut;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
