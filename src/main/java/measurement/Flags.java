package measurement;

/** Flag names (looked up in the service settings) and the library's build-time gates, all on. */
public final class Flags {
    /**
     * Keys for Config.isFlagEnabled, which ignores the app id and reads a boolean setting.
     */
    public static final String TRIGGER_RECEIVER = "measurement.trigger_receiver";
    public static final String DMA_CONSENT = "measurement.dma_consent";
    public static final String ROLLOUT_CHECK = "measurement.rollout_check";

    public static boolean triggerReceiverOn() {
        return true;
    }

    public static boolean dmaConsentOn() {
        return true;
    }

    public static boolean rolloutCheckOn() {
        return true;
    }
}
