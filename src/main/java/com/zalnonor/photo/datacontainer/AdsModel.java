/*
 * Mutable holder for three string values, each reachable both as a public field and through a
 * getter and setter; @Keep stops code shrinking from removing or renaming it.
 */
package com.zalnonor.photo.datacontainer;

import androidx.annotation.Keep;

@Keep
public class AdsModel {
    public String url;
    public String name;
    public String turl;

    /**
     * All three fields stay null until set.
     */
    public AdsModel(){}

    public String getName() {
        return name;
    }

    public String getTurl() {
        return turl;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
