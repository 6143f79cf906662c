/*
 * Callback that is given an Android Intent through handleIntent.
 */
package messaging;

import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Intent intent);
}
