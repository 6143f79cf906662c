/*
 * Writes each event's String.valueOf form to Logcat at debug level under the tag BillingLogger; a
 * null event is logged as "null".
 */
package logging;

import android.util.Log;

/** Logs billing events. */
public class EventLogger {
    public void logEvent(Object event) {
        Log.d("BillingLogger", String.valueOf(event));
    }
}
