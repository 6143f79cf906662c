package measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the broadcasts the service registered for. */
public final class ReceiverHandler extends BroadcastReceiver {
    private final MeasurementService service;

    public ReceiverHandler(MeasurementService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.logger().debug.log("App receiver called", intent.getAction());
    }
}
