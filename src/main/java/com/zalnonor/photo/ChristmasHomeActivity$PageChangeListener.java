package com.zalnonor.photo;

import androidx.viewpager.widget.ViewPager;

/**
 * Registered on the home pager. Every callback is empty, so page changes trigger nothing.
 */
public final class ChristmasHomeActivity$PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
    }
}
