// Stands in for Huawei ML Kit com.huawei.hms.ml.common.label.IRemoteLabelCreator (not served): the label module's binder interface.
package com.huawei.hms.ml.common.label;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteLabelCreator extends IInterface {
    IInterface newRemoteImageLabelerDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteLabelCreator {
        private static final String DESCRIPTOR = "com.huawei.hms.ml.common.label.IRemoteLabelCreator";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The creator behind a binder of this process; null for any other binder. */
        public static IRemoteLabelCreator asInterface(IBinder binder) {
            return binder == null ? null : (IRemoteLabelCreator) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
