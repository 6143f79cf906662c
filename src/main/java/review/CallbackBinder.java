package review;

import android.os.Binder;
import android.os.IInterface;

/** Base of the binder callbacks the review service answers through. */
public class CallbackBinder extends Binder implements IInterface {
    @Override
    public android.os.IBinder asBinder() {
        // A local binder is its own interface, so it returns itself.
        return this;
    }
}
