// Stand-in for wysaid android-gpuimage-plus (org.wysaid.view.ImageGLSurfaceView): the host has no GL, so
// this is an ImageView that renders the filter config on the CPU and shows the result fit-centre.
// Config steps (each starts with '@'; a step's index is its position in the string, from 0):
//   @adjust brightness b   (-1..1, 0 = none: adds b to each channel)
//   @adjust contrast c     (>0, 1 = none: scales around mid-grey)
//   @adjust saturation s   (>=0, 1 = none, 0 = grey)
//   @adjust exposure e     (-2..2, 0 = none: multiplies by 2^e)
//   @adjust hue h          (angle in radians, 0 = none: rotates the hue)
//   @adjust sharpen k      (0..10, 0 = none: unsharp mask over a 3x3 box blur)
//   @vignette a f          (a = darkening at the corners, 0 = none .. 1 = black; f = falloff, the fraction
//                           of the centre-to-corner distance, from the corner in, over which it fades)
// setFilterIntensityForIndex(v, i) replaces the first number of step i (the adjust value, the vignette's a)
// and renders again. Unknown steps are skipped; alpha is kept.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageGLSurfaceView extends AppCompatImageView {
    private Bitmap source;
    private Bitmap result;
    private final List<String[]> steps = new ArrayList<>();
    private OnSurfaceCreatedCallback surfaceCreatedCallback;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * The mode is ignored; the library also has fill modes.
     */
    public void setDisplayMode(DisplayMode mode) {
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
        // This runs on the calling thread, once attached; the library calls it from its GL thread
        // when the surface is created.
        if (callback != null && isAttachedToWindow()) {
            callback.surfaceCreated();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedCallback != null) {
            surfaceCreatedCallback.surfaceCreated();
        }
    }

    /** No surface to order: a no-op here. */
    public void setZOrderOnTop(boolean onTop) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        render();
    }

    public void setFilterWithConfig(String config) {
        steps.clear();
        for (String step : (config == null ? "" : config).split("@")) {
            if (!step.trim().isEmpty()) {
                steps.add(step.trim().split("\\s+"));
            }
        }
        render();
    }

    public void setFilterIntensityForIndex(float intensity, int index) {
        if (index < 0 || index >= steps.size()) {
            return;
        }
        String[] step = steps.get(index);
        int at = "adjust".equals(step[0]) ? 2 : 1;
        if (step.length > at) {
            step[at] = Float.toString(intensity);
            render();
        }
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        Bitmap out = result;
        // The last render goes to the main thread; the library calls back from its GL thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.get(out));
    }

    private static float num(String[] step, int index, float fallback) {
        try {
            return step.length > index ? Float.parseFloat(step[index]) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void render() {
        if (source == null) {
            result = null;
            super.setImageBitmap(null);
            return;
        }
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        for (String[] step : steps) {
            if ("adjust".equals(step[0]) && step.length > 1) {
                if ("sharpen".equals(step[1])) {
                    sharpen(px, w, h, num(step, 2, 0));
                } else {
                    adjust(px, step[1], num(step, 2, 0));
                }
            } else if ("vignette".equals(step[0])) {
                vignette(px, w, h, num(step, 1, 0), num(step, 2, 1));
            }
        }
        result = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        super.setImageBitmap(result);
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    private static void adjust(int[] px, String kind, float v) {
        if (v == ("contrast".equals(kind) || "saturation".equals(kind) ? 1 : 0)) {
            return;
        }
        // hue: rotation about the grey axis (Rodrigues' formula on the RGB cube)
        float cos = (float) Math.cos(v), sin = (float) Math.sin(v), k = (1 - cos) / 3, q = (float) Math.sqrt(1 / 3.0) * sin;
        float exposure = (float) Math.pow(2, v);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            switch (kind) {
                case "brightness":
                    r += v * 255; g += v * 255; b += v * 255;
                    break;
                case "contrast":
                    r = (r - 127.5f) * v + 127.5f; g = (g - 127.5f) * v + 127.5f; b = (b - 127.5f) * v + 127.5f;
                    break;
                case "saturation":
                    float l = 0.299f * r + 0.587f * g + 0.114f * b;
                    r = l + (r - l) * v; g = l + (g - l) * v; b = l + (b - l) * v;
                    break;
                case "exposure":
                    r *= exposure; g *= exposure; b *= exposure;
                    break;
                case "hue":
                    float nr = r * (cos + k) + g * (k - q) + b * (k + q);
                    float ng = r * (k + q) + g * (cos + k) + b * (k - q);
                    b = r * (k - q) + g * (k + q) + b * (cos + k);
                    r = nr; g = ng;
                    break;
                default:
                    continue;
            }
            px[i] = Color.argb(Color.alpha(c), clamp(r), clamp(g), clamp(b));
        }
    }

    private static void sharpen(int[] px, int w, int h, float k) {
        if (k == 0) {
            return;
        }
        int[] src = px.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float sr = 0, sg = 0, sb = 0;
                int n = 0;
                for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++) {
                    for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++, n++) {
                        int c = src[yy * w + xx];
                        sr += Color.red(c); sg += Color.green(c); sb += Color.blue(c);
                    }
                }
                int c = src[y * w + x];
                px[y * w + x] = Color.argb(Color.alpha(c),
                        clamp(Color.red(c) + k * (Color.red(c) - sr / n)),
                        clamp(Color.green(c) + k * (Color.green(c) - sg / n)),
                        clamp(Color.blue(c) + k * (Color.blue(c) - sb / n)));
            }
        }
    }

    private static void vignette(int[] px, int w, int h, float amount, float falloff) {
        if (amount == 0) {
            return;
        }
        float cx = w / 2f, cy = h / 2f, max = (float) Math.hypot(cx, cy), start = 1 - Math.max(falloff, 1e-3f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d = (float) Math.hypot(x + 0.5f - cx, y + 0.5f - cy) / max;
                float t = Math.max(0, Math.min(1, (d - start) / (1 - start)));
                float f = 1 - amount * t * t;
                int c = px[y * w + x];
                px[y * w + x] = Color.argb(Color.alpha(c), clamp(Color.red(c) * f), clamp(Color.green(c) * f), clamp(Color.blue(c) * f));
            }
        }
    }

    public enum DisplayMode {
        DISPLAY_ASPECT_FIT
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }
}
