package concurrent;

import android.os.StrictMode;

/** The priority and StrictMode policy that threads of this factory run their work with. */
public final class PriorityThreadFactory {
    /**
     * Holds values only. This class creates no threads itself.
     */
    public final int priority;
    public final StrictMode.ThreadPolicy threadPolicy;

    public PriorityThreadFactory(int priority, StrictMode.ThreadPolicy threadPolicy) {
        this.priority = priority;
        this.threadPolicy = threadPolicy;
    }
}
