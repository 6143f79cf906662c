package util;

import android.graphics.RectF;

public final class RectUtils {
    /**
     * Turns the rect's centre by deg degrees about (cx, cy) and moves the rect there; its size is
     * kept.
     */
    public static void rotateRect(RectF rect, float cx, float cy, float deg) {
        double rad = Math.toRadians(deg);
        float dx = rect.centerX() - cx;
        float dy = rect.centerY() - cy;
        // Positive deg turns from +x toward +y, clockwise on screen: centre (10,0) about (0,0) by
        // 90 becomes (0,10).
        float x = (float) (cx + dx * Math.cos(rad) - dy * Math.sin(rad));
        float y = (float) (cy + dx * Math.sin(rad) + dy * Math.cos(rad));
        rect.offset(x - rect.centerX(), y - rect.centerY());
    }
}
