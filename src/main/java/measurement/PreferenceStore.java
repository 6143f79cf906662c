/*
 * Keeps the service's lasting state in a private SharedPreferences file and holds the Value fields
 * only in memory for this process. Flag and the setters write with apply(), which updates memory
 * at once and writes to disk in the background. Consent and DMA settings start with source level
 * 100, meaning unset.
 */
package measurement;

import android.content.Context;
import android.content.SharedPreferences;

/** The service's stored state: its preferences and values kept for this process. */
public final class PreferenceStore {
    public final SharedPreferences storedPreferences;
    public final Value<Boolean> personalizedAds = new Value<>(null);
    public final Value<Long> firstOpenTime = new Value<>(0L);
    public final Value<String> triggerUris = new Value<>(null);
    public final Value<String> cachedInstanceId = new Value<>(null);
    public final Value<String> rolloutState = new Value<>(null);
    public final Value<String> serviceState = new Value<>(null);
    public final Flag initFlag = new Flag("initialized");
    /** Lower source levels take precedence; 100 is "not set". */
    ConsentSettings consent = new ConsentSettings(null, null, 100);
    UserDataSetting dmaSettings = new UserDataSetting(null, 100, null, null);

    public PreferenceStore(Context context) {
        storedPreferences = context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefs() {
        return storedPreferences;
    }

    /** Reads and writes happen on the service's worker thread. */
    public void assertWorkerThread() {
    }

    public ConsentSettings getConsentSettings() {
        return consent;
    }

    /**
     * Example: with stored level 100, source 50 is allowed and 150 is not; an equal level is also
     * allowed, so a same-level update can replace the stored one.
     */
    public boolean isConsentSourceAllowed(int source) {
        return source <= consent.source;
    }

    public UserDataSetting getDmaSettings() {
        return dmaSettings;
    }

    public Boolean getMeasurementEnabled() {
        // Gives null when nothing was ever written, so that isEnabled falls back to the settings;
        // the default true is never used, because the key is known to exist.
        return storedPreferences.contains("measurement_enabled") ? storedPreferences.getBoolean("measurement_enabled", true) : null;
    }

    public void setMeasurementEnabled(Boolean enabled) {
        // enabled must not be null, because putBoolean unboxes it to a primitive.
        storedPreferences.edit().putBoolean("measurement_enabled", enabled).apply();
    }

    public void setDeferredCollection(boolean deferred) {
        storedPreferences.edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    public static final class Value<T> {
        private T value;

        Value(T initial) {
            value = initial;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    /**
     * An inner class, so each Flag writes through the outer store's preferences file.
     */
    public final class Flag {
        private final String key;

        Flag(String key) {
            this.key = key;
        }

        public void setValue(boolean value) {
            storedPreferences.edit().putBoolean(key, value).apply();
        }
    }
}
