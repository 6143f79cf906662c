/*
 * Empty interface that AdjustFragment implements; it declares no methods.
 */
package com.zalnonor.photo.chrisphotoeditor.adjust;

public interface AdjustContract {
}
