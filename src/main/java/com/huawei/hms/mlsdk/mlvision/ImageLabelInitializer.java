package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.ml.common.label.IRemoteLabelCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * 이 클래스는 이미지 분류 기능의 초기화 클래스이며, 원격 이미지 분류기를 반환하는 데 사용됩니다.
 */
public class ImageLabelInitializer extends AbstractInitializer {

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ImageLabelInitializer() {
    }

    /**
     * 클래스 지연 초기화 및 안전한 스레드 구현
     */
    public static final class Holder {

        /**
         * The instance is created when Holder is first loaded, so class initialization makes this a
         * lazy, thread-safe singleton.
         */
        public static final ImageLabelInitializer INSTANCE = new ImageLabelInitializer();
    }

    public static ImageLabelInitializer getInstance() {
        // The first call loads Holder. Every call returns the same instance.
        return Holder.INSTANCE;
    }

    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.mlkit.label.LabelCreator";
    }

    @Override
    public int getMinApkVersion() {
        return 10000300;
    }

    @Override
    public String getModuleName() {
        return "huawei_module_mlkit_label";
    }

    /**
     * Nothing is held, so there is nothing to release.
     */
    @Override
    public void release() {

    }

    @Override
    public IInterface generateDynamicDelegateBridge(IBinder binder) throws Exception {
        // Converts the binder to the remote label creator and asks it for a new image labeler
        // delegate.
        return IRemoteLabelCreator.Stub.asInterface(binder).newRemoteImageLabelerDelegate();
    }

    /**
     * Overridden only to add synchronized, so concurrent callers run one at a time on this
     * instance.
     */
    @Override
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }
}
