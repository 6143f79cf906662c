package com.zalnonor.photo;

/**
 * Registered on the home pager. Every callback is empty, so page changes trigger nothing.
 */
public final class ChristmasHomeActivity$PageChangeListener implements i2.b_2.i_2 {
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
