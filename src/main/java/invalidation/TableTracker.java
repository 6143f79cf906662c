package invalidation;

import collections.SafeMap;

/** Tells observers which of their tables changed; no tables are tracked here. */
public class TableTracker {
    /**
     * Keyed by observer, so each observer has one wrapper.
     */
    public final SafeMap<Observer, ObserverWrapper> observerMap = new SafeMap<>();

    public abstract static class Observer {
    }

    public static final class ObserverWrapper {
        /**
         * Empty, so notifying a wrapper does nothing.
         */
        public void notifyByTableNames(String[] tables) {
        }
    }
}
