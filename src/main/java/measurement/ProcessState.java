package measurement;

/** Follows the app process for the service. */
public final class ProcessState {
    private final MeasurementService service;

    public ProcessState(MeasurementService service) {
        this.service = service;
    }

    public void register() {
        // Counts as one of the service's expected initialized components.
        service.markComponentInitialized();
    }
}
