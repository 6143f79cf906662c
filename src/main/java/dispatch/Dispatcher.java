/*
 * Holds only the Listener callback type, which takes one value of any type.
 */
package dispatch;

public final class Dispatcher {
    public interface Listener {
        void onValue(Object value);
    }
}
