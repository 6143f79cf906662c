/*
 * Holds the ad-user-data consent read from a consent Bundle, together with the source level that
 * set it.
 */
package measurement;

import android.os.Bundle;

/** Ad-user-data consent (DMA) and the level of its source. */
public final class UserDataSetting {
    public final Boolean adUserData;
    public final int sourceLevel;

    public UserDataSetting(Boolean adUserData, int sourceLevel, Boolean isDmaRegion, String cpsDisplayStr) {
        this.adUserData = adUserData;
        this.sourceLevel = sourceLevel;
    }

    public static UserDataSetting parse(Bundle bundle, int sourceLevel) {
        return new UserDataSetting(readConsent(bundle, "ad_user_data"), sourceLevel, null, null);
    }

    /**
     * Complete once the ad-user-data choice is known, whether it is granted or denied.
     */
    public boolean isComplete() {
        return adUserData != null;
    }

    public static Boolean readPersonalizedAds(Bundle bundle) {
        return readConsent(bundle, "ad_personalization");
    }

    /** "granted" = true, "denied" = false, else null. */
    static Boolean readConsent(Bundle bundle, String key) {
        // getString gives null for a missing key, which leads to null. Matching is exact and
        // case-sensitive, so "GRANTED" also gives null.
        String value = bundle.getString(key);
        return "granted".equals(value) ? Boolean.TRUE : "denied".equals(value) ? Boolean.FALSE : null;
    }
}
