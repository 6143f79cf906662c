/*
 * Ends the left finger's right-to-left entry slide by starting its horizontal loop.
 */
package app.christmas.ui;

import android.view.View;
import android.view.animation.Animation;

public final class LeftFingerAnimListener implements Animation.AnimationListener {
    public final HelpViewFragment owner;
    public final View view;

    public LeftFingerAnimListener(HelpViewFragment helpViewFragment, View view) {
        owner = helpViewFragment;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The left finger gets animateRight, which swaps the sides for right-to-left layouts.
        owner.animateRight(view);
    }
}
