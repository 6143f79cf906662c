/*
 * Holds a Sender callback that takes a string key with a data bundle and an extras bundle.
 */
package relay;

import android.os.Bundle;

/** Relays bundles to its sender. */
public final class BundleSender {
    public interface Sender {
        void send(String key, Bundle data, Bundle extras);
    }

    public final Sender sender;

    public BundleSender(Sender sender) {
        this.sender = sender;
    }
}
