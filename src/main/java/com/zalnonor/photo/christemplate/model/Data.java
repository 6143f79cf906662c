/*
 * Groups one Background with a list of Foreground items. Both start null, and the getter hands
 * back the same list object that was set, so edits to that list change this Data.
 */
package com.zalnonor.photo.christemplate.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class Data {
    private Background background;
    private ArrayList<Foreground> foreground;
    public Background getBackground() {
        return background;
    }

    public ArrayList<Foreground> getForeground() {
        return foreground;
    }
    public void setBackground(Background background) {
        this.background = background;
    }

    public void setForeground(ArrayList<Foreground> foreground) {
        this.foreground = foreground;
    }
}
