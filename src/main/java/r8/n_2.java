package r8;

import android.content.Context;
import android.content.Intent;

/** Binds the review service named by the intent; the connection is made on first use, never here. */
public final class n_2 {
    public n_2(Context context, kb.c_2 logger, String tag, Intent intent, Object interfaceFactory) {
    }
}
