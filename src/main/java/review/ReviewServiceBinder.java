package review;

import android.content.Context;
import android.content.Intent;

/** Binds the review service named by the intent; the connection is made on first use, never here. */
public final class ReviewServiceBinder {
    /** Handed to the binder with the service's intent. */
    public static final Object INTERFACE_FACTORY = new Object();

    public ReviewServiceBinder(Context context, ReviewLogger logger, String tag, Intent intent, Object interfaceFactory) {
    }
}
