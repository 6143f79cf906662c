package com.zalnonor.photo.inapppurchase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Hands the purchases a query found to the billing life cycle, saying whether the screen asked to
 * see the outcome (a restore).
 */
public class BillingClientLifeCycle$PurchaseCallback implements PurchasesResponseListener {
    public final BillingClientLifeCycle lifecycle;
    /**
     * True only for a restore the screen asked for. Only then is the outcome shown to the user.
     */
    public final boolean showResult;

    public BillingClientLifeCycle$PurchaseCallback(BillingClientLifeCycle lifecycle, boolean showResult) {
        this.lifecycle = lifecycle;
        this.showResult = showResult;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // processPurchases accepts a null list and stores state 0 for it.
        lifecycle.processPurchases(purchases, showResult);
    }
}
