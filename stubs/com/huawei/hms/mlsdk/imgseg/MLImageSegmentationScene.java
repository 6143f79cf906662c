// Stand-in for Huawei ML Kit (com.huawei.hms.mlsdk.imgseg.MLImageSegmentationScene): the scene the app asks for.
package com.huawei.hms.mlsdk.imgseg;

public final class MLImageSegmentationScene {
    public static final int FOREGROUND_ONLY = 2;

    private MLImageSegmentationScene() {
    }
}
