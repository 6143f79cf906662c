// Stands in for Huawei ML Kit com.huawei.hms.mlsdk.dynamic.AbstractInitializer (not served): no dynamic module is installed here.
package com.huawei.hms.mlsdk.dynamic;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AbstractInitializer {
    public AbstractInitializer() {
    }

    public abstract String getCreatorClass();

    public abstract int getMinApkVersion();

    public abstract String getModuleName();

    public abstract void release();

    public abstract IInterface generateDynamicDelegateBridge(IBinder binder) throws Exception;

    /** The delegate of the loaded module; none is installed, so null. */
    public IInterface getDynamicDelegate() {
        return null;
    }
}
