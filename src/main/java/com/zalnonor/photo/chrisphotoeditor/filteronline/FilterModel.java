/*
 * Data holder kept from code shrinking, for a filter category: a name plus isads and ispro flags
 * that stay at 1 until a setter overwrites them.
 */
package com.zalnonor.photo.chrisphotoeditor.filteronline;

import androidx.annotation.Keep;

@Keep
public class FilterModel {
    private String cat_name;
    private long isads = 1;
    private long ispro = 1;

       public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

      public long getIsads() {
        return isads;
    }

    public void setIsads(long isads) {
        this.isads = isads;
    }

    public long getIspro() {
        return ispro;
    }

    public void setIspro(long ispro) {
        this.ispro = ispro;
    }
}
