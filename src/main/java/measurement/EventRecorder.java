package measurement;

/** Records trigger events; active while recording, pending while some wait to be sent. */
public final class EventRecorder {
    public final MeasurementService service;
    public boolean active;
    public boolean pending;

    public EventRecorder(MeasurementService service) {
        this.service = service;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPending() {
        return pending;
    }
}
