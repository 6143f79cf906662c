package measurement;

import android.os.Bundle;

/** Ad and analytics storage consent (null = not set) and the level of its source. */
public final class ConsentSettings {
    public enum ConsentType {
        AD_STORAGE,
        ANALYTICS_STORAGE
    }

    public final Boolean adStorage;
    public final Boolean analyticsStorage;
    /**
     * Lower levels take precedence; PreferenceStore starts at 100, meaning not set.
     */
    public final int source;

    public ConsentSettings(Boolean adStorage, Boolean analyticsStorage, int source) {
        this.adStorage = adStorage;
        this.analyticsStorage = analyticsStorage;
        this.source = source;
    }

    /** Reads "ad_storage" and "analytics_storage" ("granted" / "denied"). */
    public static ConsentSettings fromBundle(Bundle bundle, int source) {
        // A key that is missing or holds any other string gives null for that storage type.
        return new ConsentSettings(UserDataSetting.readConsent(bundle, "ad_storage"), UserDataSetting.readConsent(bundle, "analytics_storage"), source);
    }

    public boolean hasValues() {
        return adStorage != null || analyticsStorage != null;
    }

    /** Unset consent counts as granted. */
    public boolean isGranted(ConsentType type) {
        Boolean value = type == ConsentType.AD_STORAGE ? adStorage : analyticsStorage;
        // Null and true both count as granted, so only an explicit "denied" blocks a storage type.
        return value == null || value;
    }
}
