// Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter): holds
// the 512x512 lookup-table image; GPUImage applies it on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

/**
 * No setIntensity here, unlike GPUImage's filter.
 */
public class GPUImageLookupFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
