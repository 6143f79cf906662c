/*
 * Front of the measurement service that stores consent and DMA settings in the service's
 * PreferenceStore. When it is built, it creates an EventRecorder for the same service.
 */
package measurement;

/** The service's side that takes consent, user properties and the collection switch. */
public final class AnalyticsFrontend {
    public final MeasurementService service;
    public final EventRecorder recorder;

    public AnalyticsFrontend(MeasurementService service) {
        this.service = service;
        this.recorder = new EventRecorder(service);
    }

    public void setConsent(ConsentSettings consent, long timestamp) {
        // Replaces the stored consent outright; no source-level check is made here, and
        // PreferenceStore.isConsentSourceAllowed is a separate call.
        service.preferences().consent = consent;
    }

    public void applyConsent(ConsentSettings consent) {
    }

    public void setDmaConsent(UserDataSetting setting) {
        service.preferences().dmaSettings = setting;
    }

    public void setUserProperty(String origin, String name, Object value, boolean fromApp) {
    }

    public void setCachedInstanceId(String id) {
    }

    public void enableCollection() {
    }
}
