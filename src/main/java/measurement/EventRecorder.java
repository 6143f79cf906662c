package measurement;

/** Records trigger events; none are recorded here. */
public final class EventRecorder {
    public final MeasurementService service;

    public EventRecorder(MeasurementService service) {
        this.service = service;
    }

    public boolean isActive() {
        // Always false here, so callers never see an active recording.
        return false;
    }

    public boolean isPending() {
        return false;
    }
}
