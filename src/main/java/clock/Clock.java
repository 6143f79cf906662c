package clock;

/** The shared time source of TokenValidator. */
public final class Clock {
    /**
     * Starts null and is not assigned anywhere in this class.
     */
    public static Clock instance;

    /**
     * The argument is ignored, and construction keeps no state.
     */
    public Clock(int unused) {
    }
}
