/*
 * Callback with no arguments, called through onChanged.
 */
package observe;

public interface Listener {
    void onChanged();
}
