// Stand-in for Huawei ML Kit (com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer): no on-device model
// here, so the foreground is the whole input picture (a mutable ARGB_8888 copy); the cut-out screen's
// manual tools do the cut. A frame without a bitmap fails the task.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

public class MLImageSegmentationAnalyzer {
    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap input = frame.readBitmap();
        if (input == null) {
            return new Task<>(null, new IllegalArgumentException("frame has no bitmap"));
        }
        return new Task<>(new MLImageSegmentation(input.copy(Bitmap.Config.ARGB_8888, true)), null);
    }
}
