package app.billing;

import com.android.billingclient.api.PurchasesUpdatedListener;

/** The billing client's side that hands results to the app's listener and logs billing events. */
public final class BillingHandler {
    public final BroadcastManager broadcastManager;
    public final logging.EventLogger logger;

    /**
     * Both collaborators are stored as given, without null checks.
     */
    public BillingHandler(BroadcastManager broadcastManager, logging.EventLogger logger) {
        this.broadcastManager = broadcastManager;
        this.logger = logger;
    }

    /** Holds the purchases-updated listener the app set, if any. */
    public static final class BroadcastManager {
        /**
         * Fixed at construction with no null check, so getListener returns null if none was given.
         */
        private final PurchasesUpdatedListener listener;
        public final ListenerRegistry listenerRegistry;

        public BroadcastManager(PurchasesUpdatedListener listener, ListenerRegistry listenerRegistry) {
            this.listener = listener;
            this.listenerRegistry = listenerRegistry;
        }

        public PurchasesUpdatedListener getListener() {
            return listener;
        }
    }
}
