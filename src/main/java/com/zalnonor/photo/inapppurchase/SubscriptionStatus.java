package com.zalnonor.photo.inapppurchase;

/**
 * The stored state of a subscription (saved as JSON). purchaseState follows Purchase.PurchaseState:
 * 0 none, 1 purchased, 2 pending.
 */
public class SubscriptionStatus {
    public String productId;
    public String purchaseToken;
    /**
     * 0 when no purchase is stored.
     */
    public long purchaseTime;
    public boolean isAcknowledged;
    /**
     * Stays 0 when no purchase is stored.
     */
    public int purchaseState;

    public int getPurchaseState() {
        return purchaseState;
    }
}
