package com.zalnonor.photo.christemplate.model;

import androidx.annotation.Keep;

/**
 * The background of a template's config.json: its image file name, type 0 (drawn first) or 1
 * (blended over the photo with its overlay), and the overlay.
 */
@Keep
public class Background {
    private String name;
    private int type;
    private Overlay overlay;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Overlay getOverlay() {
        return overlay;
    }
}
