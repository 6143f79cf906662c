package r8;

import android.content.Context;
import android.content.Intent;

/** Binds the review service named by the intent; the connection is made on first use. */
public final class n_2 {
    public final Context context;
    public final kb.c_2 logger;
    public final String tag;
    public final Intent intent;
    public final Object interfaceFactory;

    public n_2(Context context, kb.c_2 logger, String tag, Intent intent, Object interfaceFactory) {
        this.context = context;
        this.logger = logger;
        this.tag = tag;
        this.intent = intent;
        this.interfaceFactory = interfaceFactory;
    }
}
