package measurement;

import android.os.Bundle;

/** Parameters of the caller that starts measurement: zzg = consent bundle, zze = origin. */
public final class InitializationParams {
    public final Bundle zzg;
    public final String zze;

    public InitializationParams(Bundle zzg, String zze) {
        this.zzg = zzg;
        this.zze = zze;
    }
}
