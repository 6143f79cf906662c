package measurement;

/** Uploads recorded events; there is no backend here, so nothing is sent. */
public final class UploadController {
    private final MeasurementService service;

    public UploadController(MeasurementService service) {
        this.service = service;
    }

    public void setUp() {
        // Counts toward initialized components, and reset leaves that count unchanged.
        service.markComponentInitialized();
    }

    public void reset() {
    }
}
