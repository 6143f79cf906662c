/*
 * Crops a 300 by 200 blue PNG at a chosen ratio and checks that the picture stored under
 * CreatedPic has that ratio and that the blend screen opens next. The photo reaches CropActivity
 * as a file Uri in the imageUri extra, with type 0. The test waits for loading to end and for the
 * screen to finish, because both happen asynchronously.
 */
package com.zalnonor.photo.chrisblend;

import static testhost.Host.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void aChosenRatioCropsToThatRatioAndOpensTheBlendScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, CropActivity.class).putExtra("imageUri", Uri.fromFile(file)).putExtra("type", 0);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // The ratio list can only be used once loading has hidden this view.
        waitFor(() -> crop.loadingView.getVisibility() == View.GONE);

        RecyclerView ratios = crop.findViewById(R.id.recycler_view_ratio_activity);
        ratios.findViewHolderForAdapterPosition(3).itemView.performClick(); // 3:4
        crop.findViewById(R.id.ll_e_save).performClick();
        // Saving finishes the screen; after that, the stored bitmap and the next intent are in
        // place.
        waitFor(crop::isFinishing);

        Bitmap created = MyApplication.instance.getBitmap("CreatedPic");
        // 3:4 means width over height is 0.75, and the 0.02 tolerance allows for pixel rounding;
        // for example a 150 by 200 crop gives exactly 0.75.
        assertEquals(3 / 4f, created.getWidth() / (float) created.getHeight(), 0.02f);
        assertEquals(ChristmasBlendActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }
}
