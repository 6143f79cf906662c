/*
 * Runs one of several deferred jobs chosen by kind: delivering a billing result to the
 * purchases-updated listener, reporting a query-purchases timeout with an empty list, passing a
 * task failure to its callback, or forcing a Firebase access-token refresh. Each constructor fixes
 * how target and payload are filled. The token constructor always sets kind 3, which falls into
 * the default branch, and the failure constructor always sets kind 2.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.zalnonor.photo.inapppurchase.BillingClientLifeCycle;
import com.zalnonor.photo.inapppurchase.BillingClientLifeCycle$PurchaseCallback;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class PurchaseTask implements Runnable {

    public final Object target;
    public final Object payload;

    /**
     * str passes checkNotEmpty before it is stored as target; run() later resolves the auth
     * instance from it.
     */
    public PurchaseTask(authtoken.TokenManager manager, String str) {
        this.kind = 3;
        this.payload = manager;
        validation.Checks.checkNotEmpty(str);
        this.target = str;
    }

    /**
     * Payload is a BillingResult for kind 0 or a PurchasesResponseListener for kind 1.
     */
    public PurchaseTask(BillingHandler handler, Object action, int kind) {
        this.kind = kind;
        this.payload = action;
        this.target = handler;
    }

    // Selects which of the tasks below run() performs.
    public final int kind;

    public PurchaseTask(tasks.FailureHolder failureHolder, tasks.ErrorInfo errorInfo) {
        this.kind = 2;
        this.payload = failureHolder;
        this.target = errorInfo;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BillingHandler billingHandler = (BillingHandler) this.target;
                BillingResult billingResult = (BillingResult) this.payload;

                // With a listener present, the result goes out with a null purchase list.
                // Otherwise the registry is required to be non-null, which throws if it is null,
                // before a warning is logged.
                if (billingHandler.broadcastManager.getListener() != null) {
                    ((BillingClientLifeCycle) billingHandler.broadcastManager.getListener()).onPurchasesUpdated(billingResult, null);
                } else {
                    Objects.requireNonNull((ListenerRegistry) billingHandler.broadcastManager.listenerRegistry);
                    Log.w("BillingClient", "No valid listener is set in BroadcastManager");
                }
                return;
            case 1:
                BillingHandler billingHandler2 = (BillingHandler) this.target;
                PurchasesResponseListener parentCallback = (PurchasesResponseListener) this.payload;
                logging.EventLogger eventLogger = billingHandler2.logger;
                // The timeout is reported as SERVICE_TIMEOUT together with an empty purchase list
                // rather than null.
                BillingResult responseCode =
                        BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_TIMEOUT).build();
                eventLogger.logEvent(events.EventFactory.createEvent(24, 9, responseCode));

                List<Purchase> immutableList = Collections.emptyList();
                ((BillingClientLifeCycle$PurchaseCallback) parentCallback).onQueryPurchasesResponse(responseCode, immutableList);
                return;
            case 2:
                // The callback is read and called under the holder's lock; if it has been cleared,
                // the failure is dropped.
                synchronized (((tasks.FailureHolder) this.payload).lock) {
                    tasks.FailureCallback failureCallback = ((tasks.FailureHolder) this.payload).failureCallback;
                    if (failureCallback != null) {
                        failureCallback.onFailure(((tasks.ErrorInfo) this.target).getException());
                    }
                }
                return;
            default:
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(authutil.AuthUtils.getInstance((String) this.target));
                // The refresh only starts when the auth instance has a current user; otherwise
                // nothing happens.
                if (firebaseAuth.getCurrentUser() != null) {
                    // true forces a new token even when a cached one exists; only failures are
                    // observed, through a listener that receives this task.
                    Task<GetTokenResult> refreshToken = firebaseAuth.getAccessToken(true);
                    authtoken.TokenManager.logger.d("Token refreshing started");
                    refreshToken.addOnFailureListener(new callbacks.TokenRefreshFailure(this));
                }
        }
    }
}
