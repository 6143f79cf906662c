package measurement;

/** An event sent to the measurement service. */
public interface ServiceEvent {
}
