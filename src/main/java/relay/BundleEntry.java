package relay;

import android.os.Bundle;

/** A bundle waiting to be sent under its key. */
public final class BundleEntry {
    /**
     * An Object here, while Sender.send takes a String key.
     */
    public final Object key;
    public final Bundle data;
    public final Bundle extras;

    public BundleEntry(Object key, Bundle data, Bundle extras) {
        this.key = key;
        this.data = data;
        this.extras = extras;
    }
}
