package com.zalnonor.photo.christmasstickers;

import java.io.Serializable;

/**
 * One sticker pack of the database node ChristmasPhotoEditor/StickerPack: icon is the tray image
 * URL, url the zip of the WebP stickers, isads 1 for a premium pack.
 */
public class StickerPack implements Serializable {
    private String id;
    private String name;
    private String publisher;
    private String icon;
    private String url;
    /**
     * A boxed Long that may be null, so callers must check for null before unboxing it or
     * comparing it with 1.
     */
    private Long isads;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public Long getIsads() {
        return isads;
    }
}
