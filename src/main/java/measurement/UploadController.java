package measurement;

/** Uploads recorded events; there is no backend here, so nothing is sent. */
public final class UploadController {
    private final MeasurementService service;
    public long lastUploadMillis;

    public UploadController(MeasurementService service) {
        this.service = service;
    }

    public void setUp() {
        service.markComponentInitialized();
    }

    public void reset() {
        lastUploadMillis = 0;
    }
}
