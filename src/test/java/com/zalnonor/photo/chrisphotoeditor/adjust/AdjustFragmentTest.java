package com.zalnonor.photo.chrisphotoeditor.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnonor.christmas.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdjustFragmentTest {

    private static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void brightnessDialBrightensTheDeliveredBitmap() {
        Bitmap grey = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 100));
        Bitmap[] delivered = new Bitmap[1];
        AdjustFragment fragment = new AdjustFragment();
        fragment.bitmap = grey;
        fragment.callback = b -> delivered[0] = b;
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();

        // brightness (first tool) to +25 of 50: +0.5 of the full range
        DegreeSeekBar dial = activity.findViewById(R.id.adjustLevel);
        drag(dial, 300, 300 - 25 * dial.pointSpacing / dial.degreesPerPoint);
        assertEquals(25, dial.getProgress());
        activity.findViewById(R.id.adjust_True_Btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.rgb(228, 228, 228), delivered[0].getPixel(2, 2));
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }
}
