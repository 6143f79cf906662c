// Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage.GPUImage): the host has no GL, so the
// filter runs on the CPU. Lookup filter: the LUT image is 8x8 tiles of 64x64 (512x512); a pixel's blue
// picks two neighbouring tiles, its red and green the cell inside each, and the two cells are blended
// linearly by blue's fraction (intensity 1). Alpha is kept. Any other filter returns a copy.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    /**
     * The context is unused; GPUImage throws here when OpenGL ES 2.0 is missing.
     */
    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        Bitmap lut = filter instanceof GPUImageLookupFilter ? ((GPUImageLookupFilter) filter).getBitmap() : null;
        if (lut != null) {
            int lw = lut.getWidth(), cell = lw / 8;
            int[] table = new int[lw * lut.getHeight()];
            lut.getPixels(table, 0, lw, 0, 0, lw, lut.getHeight());
            for (int i = 0; i < px.length; i++) {
                int c = px[i];
                float blue = Color.blue(c) * 63 / 255f;
                int q1 = (int) blue, q2 = Math.min(63, q1 + 1);
                float fraction = blue - q1;
                int x = Math.round(Color.red(c) * (cell - 1) / 255f), y = Math.round(Color.green(c) * (cell - 1) / 255f);
                int lower = table[((q1 / 8) * cell + y) * lw + (q1 % 8) * cell + x];
                int upper = table[((q2 / 8) * cell + y) * lw + (q2 % 8) * cell + x];
                px[i] = Color.argb(Color.alpha(c),
                        Math.round(Color.red(lower) + (Color.red(upper) - Color.red(lower)) * fraction),
                        Math.round(Color.green(lower) + (Color.green(upper) - Color.green(lower)) * fraction),
                        Math.round(Color.blue(lower) + (Color.blue(upper) - Color.blue(lower)) * fraction));
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }
}
