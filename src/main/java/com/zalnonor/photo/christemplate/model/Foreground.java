/*
 * Mutable holder for one foreground item: id, name, integer size, lock, type and color fields, a
 * nested Overlay and a float array. Each is exposed through a getter and setter with no checks.
 */
package com.zalnonor.photo.christemplate.model;

import androidx.annotation.Keep;

@Keep
public class Foreground {
    private String id;
    private int width;
    private int height;
    private int lock;
    private String name;
    private int sticker_type;
    /**
     * color, like the other int fields, defaults to 0 when never set.
     */
    private int color;
    private Overlay overlay;
    /**
     * The array is stored and returned by reference, not copied, so changing elements of the array
     * from getMatrix changes this object. It is null until setMatrix is called.
     */
    private float[] matrix;


    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public int getLock() {
        return lock;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public String getName() {
        return name;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public int getSticker_type() {
        return sticker_type;
    }

    public int getWidth() {
        return width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    public void setSticker_type(int sticker_type) {
        this.sticker_type = sticker_type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
