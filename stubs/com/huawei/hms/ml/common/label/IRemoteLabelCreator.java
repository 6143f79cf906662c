// Stands in for Huawei ML Kit com.huawei.hms.ml.common.label.IRemoteLabelCreator (not served): the label module's binder interface.
package com.huawei.hms.ml.common.label;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteLabelCreator extends IInterface {
    IInterface newRemoteImageLabelerDelegate() throws RemoteException;

    final class Stub {
        /** The creator behind a binder of this process; null for any other binder. */
        public static IRemoteLabelCreator asInterface(IBinder binder) {
            return binder == null ? null : (IRemoteLabelCreator) binder.queryLocalInterface("com.huawei.hms.ml.common.label.IRemoteLabelCreator");
        }
    }
}
