/*
 * Failure listener for the image segmentation task; any exception only makes ChristCutActivity
 * show its error, and the exception itself is not logged.
 */
package callbacks;

import com.huawei.hmf.tasks.OnFailureListener;
import com.zalnonor.photo.cutout.ChristCutActivity;

public final class SegmentationFailure implements OnFailureListener {
    public final ChristCutActivity activity;

    public SegmentationFailure(ChristCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        activity.showError();
    }
}
