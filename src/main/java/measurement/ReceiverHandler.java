package measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the broadcasts the service registered for; there is nothing to do with them here. */
public final class ReceiverHandler extends BroadcastReceiver {
    /**
     * The service is not kept, and onReceive ignores every intent it gets.
     */
    public ReceiverHandler(MeasurementService service) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
