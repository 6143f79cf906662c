package store;

import com.android.billingclient.api.BillingResult;

/** A billing listener that is told when its request failed. */
public interface ErrorCallback extends app.billing.BillingListener {
    /**
     * result carries the failed request's response code and debug message.
     */
    void onError(BillingResult result);
}
