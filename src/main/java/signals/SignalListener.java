/*
 * Callback handed a Signal through onSignal.
 */
package signals;

public interface SignalListener {
    void onSignal(Signal signal);
}
