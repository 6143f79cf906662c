package observe;

import java.util.HashSet;
import java.util.Set;

/** Listeners told when something changes; guard the set with this object's monitor. */
public class ObservableListeners {
    /**
     * A HashSet ignores a listener that is added twice, and the calling order is unspecified.
     */
    public final Set<Listener> listeners = new HashSet<>();
}
