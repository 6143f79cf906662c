/*
 * Serializable data holder, kept from code shrinking, for a background entry. Its string fields
 * start as empty strings and its numeric flags start at 1, 2 or 0, each with a getter and setter
 * pair.
 */
package com.zalnonor.photo.chrisphotoeditor.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BackgroundModel implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding or
     * removing fields makes instances serialized earlier unreadable.
     */
    private String id = "";
    private String align = "";
    private String url = "";
    private String turl = "";
    private String size = "";
    /**
     * isads, isedit and color are boxed Long, so their setters accept null and a caller that
     * unboxes the getter's result would then throw; mode and png are primitive and cannot be null.
     */
    private Long isads = 1L;
    private Long isedit = 1L;
    private Long color = 2L;
    private long mode = 2L;
    private long png = 0;

    public Long getIsedit() {
        return isedit;
    }

    public void setIsedit(Long isedit) {
        this.isedit = isedit;
    }

    public long getMode() {
        return mode;
    }

    public void setMode(long mode) {
        this.mode = mode;
    }

    public Long getColor() {
        return color;
    }

    public void setColor(Long color) {
        this.color = color;
    }

    public Long getIsads() {
        return isads;
    }

    public void setIsads(Long isads) {
        this.isads = isads;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getPng() {
        return png;
    }

    public void setPng(long png) {
        this.png = png;
    }
}
