package invalidation;

import java.util.HashSet;
import java.util.Set;

import collections.SafeMap;

/** Tells observers which of their tables changed. */
public class TableTracker {
    public final SafeMap<Observer, ObserverWrapper> observerMap = new SafeMap<>();

    public abstract static class Observer {
        public abstract void onInvalidated(Set<String> tables);
    }

    public static final class ObserverWrapper {
        public final Observer observer;
        public final String[] tableNames;

        public ObserverWrapper(Observer observer, String[] tableNames) {
            this.observer = observer;
            this.tableNames = tableNames;
        }

        /** Passes the observer those of the given tables it watches (names compared ignoring case). */
        public void notifyByTableNames(String[] tables) {
            Set<String> invalidated = new HashSet<>();
            for (String table : tables) {
                for (String watched : tableNames) {
                    if (watched.equalsIgnoreCase(table)) {
                        invalidated.add(watched);
                    }
                }
            }
            if (!invalidated.isEmpty()) {
                observer.onInvalidated(invalidated);
            }
        }
    }
}
