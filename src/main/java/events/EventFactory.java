package events;

import com.android.billingclient.api.BillingResult;

import java.util.Locale;

/** Billing log events: what happened (type), why (reason) and the result. */
public final class EventFactory {
    public static String createEvent(int type, int reason, BillingResult result) {
        // Locale.US keeps the digits ASCII on any device, giving for example "type=1 reason=2
        // response=0".
        return String.format(Locale.US, "type=%d reason=%d response=%d", type, reason, result.getResponseCode());
    }
}
