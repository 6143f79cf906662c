/*
 * On its first pre-draw pass, links a scrollable host to the nearest ViewPager2 above it, storing
 * null when there is none, then unregisters so the lookup runs once.
 */
package app.photo.util;

import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.viewpager2.widget.ViewPager2;

import com.zalnonor.photo.utils.NestedScrollableHost;

public final class PagerLinker implements ViewTreeObserver.OnPreDrawListener {
    public final NestedScrollableHost host;

    public PagerLinker(NestedScrollableHost host) {
        this.host = host;
    }

    @Override
    public final boolean onPreDraw() {
        // walk up the view tree to the nearest ViewPager2
        ViewParent parent = this.host.getParent();
        while (parent != null && !(parent instanceof ViewPager2)) {
            parent = parent.getParent();
        }
        host.parentViewPager = (ViewPager2) parent;
        host.getViewTreeObserver().removeOnPreDrawListener(this);
        // False cancels just this frame; the next pass draws normally.
        return false;
    }
}
