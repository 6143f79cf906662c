package measurement;

import java.util.HashMap;
import java.util.Map;

/** The service's side that takes consent, user properties and the collection switch. */
public final class AnalyticsFrontend {
    public final MeasurementService service;
    public final EventRecorder recorder;
    public final Map<String, Object> userProperties = new HashMap<>();
    public ConsentSettings activeConsent;
    public String cachedInstanceId;
    public boolean collectionEnabled;

    public AnalyticsFrontend(MeasurementService service) {
        this.service = service;
        this.recorder = new EventRecorder(service);
    }

    public void setConsent(ConsentSettings consent, long timestamp) {
        service.preferences().consent = consent;
    }

    public void applyConsent(ConsentSettings consent) {
        activeConsent = consent;
    }

    public void setDmaConsent(UserDataSetting setting) {
        service.preferences().dmaSettings = setting;
    }

    public void setUserProperty(String origin, String name, Object value, boolean fromApp) {
        userProperties.put(name, value);
    }

    public void setCachedInstanceId(String id) {
        cachedInstanceId = id;
    }

    public void enableCollection() {
        collectionEnabled = true;
    }
}
