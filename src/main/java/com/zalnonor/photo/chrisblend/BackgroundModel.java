/*
 * Serializable bean for one blend background: an id, full-image and thumbnail URLs, and an ads
 * flag. @Keep stops code shrinking from removing or renaming the class and its members.
 */
package com.zalnonor.photo.chrisblend;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BackgroundModel implements Serializable {

	private String fid;

	private String fimgurl;

	private String fthumburl;

	/**
	 * Boxed Long, so it can be null when the source data lacks the value; callers must null-check
	 * before unboxing.
	 */
	private Long isshowads;

	public BackgroundModel() {
	}

	public String getFid() {
		return fid;
	}

	public String getFimgurl() {
		return fimgurl;
	}

	public String getFthumburl() {
		return fthumburl;
	}

	public Long getIsshowads() {
		return isshowads;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setFimgurl(String fimgurl) {
		this.fimgurl = fimgurl;
	}

	public void setFthumburl(String fthumburl) {
		this.fthumburl = fthumburl;
	}

	public void setIsshowads(Long isshowads) {
		this.isshowads = isshowads;
	}
	
}
