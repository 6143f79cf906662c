package measurement;

import android.os.Bundle;

/** Parameters of the caller that starts measurement: the consent parameters bundle, the origin. */
public final class InitializationParams {
    public final Bundle consentParameters;
    public final String origin;

    /**
     * Stores both values as given; neither the bundle nor the origin is checked for null.
     */
    public InitializationParams(Bundle consentParameters, String origin) {
        this.consentParameters = consentParameters;
        this.origin = origin;
    }
}
