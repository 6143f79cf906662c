/*
 * Serializable holder for a URL and a name, reachable as public fields or through accessors; @Keep
 * stops code shrinking from removing or renaming it.
 */
package com.zalnonor.photo.datacontainer;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class OnlineData implements Serializable {

    /**
     * Both fields start as empty strings rather than null.
     */
    public String Url="";
    public String Cname="";

    public OnlineData(){}

    public String getCname() {
        return Cname;
    }

    public String getUrl() {
        return Url;
    }

    public void setCname(String Name) {
        this.Cname = Name;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
