// Stand-in for Google Play Billing's Purchase (billing library): made only by
// BillingClient.recordPurchaseForTest.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final long purchaseTime;
    boolean acknowledged;

    Purchase(String productId, String purchaseToken, long purchaseTime) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    /**
     * Always PURCHASED here, while the library can also report PENDING or UNSPECIFIED_STATE.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }
}
