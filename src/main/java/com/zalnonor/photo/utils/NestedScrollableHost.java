package com.zalnonor.photo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.photo.util.PagerLinker;

/**
 * Wraps a scrollable child inside a ViewPager2 page; PagerLinker finds the pager before the first
 * draw. No layout of the app uses it.
 */
public class NestedScrollableHost extends FrameLayout {
    public ViewPager2 parentViewPager;

    public NestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered here so the pager is looked up once the view is in its hierarchy, before the
        // first draw.
        getViewTreeObserver().addOnPreDrawListener(new PagerLinker(this));
    }
}
