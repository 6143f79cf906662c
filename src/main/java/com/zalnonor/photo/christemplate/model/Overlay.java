package com.zalnonor.photo.christemplate.model;

import androidx.annotation.Keep;

/**
 * How a layer is drawn: type is an index into PhotoUtils.getBlendModes(), process the opacity in
 * percent.
 */
@Keep
public class Overlay {
    private int type;
    /**
     * The value is in percent, so 100 is fully opaque and 0 is invisible.
     */
    private int process;

    public int getType() {
        return type;
    }

    public int getProcess() {
        return process;
    }
}
