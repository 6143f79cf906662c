package com.zalnonor.photo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.photo.util.PagerLinker;

/**
 * Wraps a scrollable child inside a ViewPager2 page: while the child can still scroll in the
 * pager's direction, the pager is kept from taking the gesture.
 */
public class NestedScrollableHost extends FrameLayout {
    public ViewPager2 parentViewPager;
    private final int touchSlop;
    private float initialX, initialY;

    public NestedScrollableHost(Context context) {
        this(context, null);
    }

    public NestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        getViewTreeObserver().addOnPreDrawListener(new PagerLinker(this));
    }

    private boolean canChildScroll(int orientation, float delta) {
        int direction = -(int) Math.signum(delta);
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) {
            return false;
        }
        return orientation == ViewPager2.ORIENTATION_HORIZONTAL
                ? child.canScrollHorizontally(direction) : child.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (parentViewPager != null) {
            int orientation = parentViewPager.getOrientation();
            if (canChildScroll(orientation, -1f) || canChildScroll(orientation, 1f)) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    initialX = e.getX();
                    initialY = e.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    float dx = e.getX() - initialX, dy = e.getY() - initialY;
                    boolean horizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;
                    float along = horizontal ? dx : dy, across = horizontal ? dy : dx;
                    if (Math.abs(along) > touchSlop || Math.abs(across) > touchSlop) {
                        // Along the pager, the child keeps the gesture while it can scroll that way;
                        // across it, the parents may take it.
                        getParent().requestDisallowInterceptTouchEvent(
                                Math.abs(across) <= Math.abs(along) && canChildScroll(orientation, along));
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
