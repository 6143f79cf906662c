package listenerutil;

import android.os.Handler;

import java.lang.ref.WeakReference;

import pending.ApiClient;
import pending.PendingResultRef;
import pending.PendingTask;

/** A pending task, the handler its outcome goes to (what 0 = result, 1 = exception) and its client. */
public final class PendingCallbacks {
    /** True on a thread while it runs a pending task. */
    public static final ThreadLocal<Boolean> inExecution = new ThreadLocal<>();

    public final PendingTask pendingTask;
    public final Handler handler;
    /**
     * Weak, so a pending task does not keep its client alive. get() returns null once the client
     * is collected.
     */
    public final WeakReference<ApiClient> clientRef;

    public PendingCallbacks(PendingTask pendingTask, Handler handler, ApiClient client) {
        this.pendingTask = pendingTask;
        this.handler = handler;
        this.clientRef = new WeakReference<>(client);
    }

    public static void release(PendingResultRef ref) {
        // A null ref is ignored.
        if (ref != null) {
            ref.release();
        }
    }
}
