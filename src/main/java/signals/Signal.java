package signals;

/** Something sent to SignalListeners. */
public interface Signal {
}
