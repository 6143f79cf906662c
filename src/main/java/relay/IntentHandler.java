/*
 * Holds a Receiver callback that is handed an Intent through onIntent, and nothing more.
 */
package relay;

import android.content.Intent;

/** Relays intents to its receiver. */
public final class IntentHandler {
    public interface Receiver {
        void onIntent(Intent intent);
    }

    public final Receiver receiver;

    public IntentHandler(Receiver receiver) {
        this.receiver = receiver;
    }
}
