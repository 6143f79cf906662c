/*
 * Takes the segmentation result into ChristCutActivity, stores its foreground as the base mask,
 * draws it and marks the screen ready.
 */
package callbacks;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.zalnonor.photo.cutout.ChristCutActivity;

import app.photo.util.PhotoUtils;

/* The segmented foreground becomes the cut-out's base mask. */
public final class SegmentationSuccess implements OnSuccessListener<MLImageSegmentation> {
    public final ChristCutActivity activity;

    public SegmentationSuccess(ChristCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(MLImageSegmentation segmentation) {
        // The loading dialog is closed before the null check, so it also goes away on the error
        // path.
        PhotoUtils.dismissLoading();
        Bitmap foreground = segmentation.getForeground();
        if (foreground == null) {
            activity.showError();
            return;
        }
        // A mutable ARGB_8888 copy, which a Canvas can draw onto.
        activity.maskBitmap = foreground.copy(Bitmap.Config.ARGB_8888, true);
        activity.redrawLayers(activity.maskBitmap, false);
        activity.isReady = true;
    }
}
