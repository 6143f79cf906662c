/*
 * Wraps one BillingClient for the "monthly" subscription. create connects, and
 * onBillingSetupFinished then queries owned subscriptions and, if a purchase screen is already
 * waiting with no product details, fetches them. Purchases from a query and from
 * onPurchasesUpdated both go through processPurchases. It saves a SubscriptionStatus as JSON under
 * "monthly" and has PhotoUtils.updateSubscriptionState refresh the ads-removed flag. listener is
 * the screen that receives product details and restore results, and work that touches it is posted
 * to the main thread.
 */
package com.zalnonor.photo.inapppurchase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zalnonor.photo.MyApplication;

import java.util.ArrayList;
import java.util.List;

import app.photo.util.PhotoUtils;
import billing.PurchasePrefs;
import purchase.PurchaseListener;

/**
 * One billing connection for the app (made by MyApplication.getBillingClientLifeCycle): keeps the
 * stored "monthly" subscription state in step with the store and feeds the purchase screen.
 */
public class BillingClientLifeCycle implements PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener {
    public static BillingClientLifeCycle instance;

    public final Context context;
    /**
     * Null until create and again after destroy; refreshPurchases and launchBillingFlow call it
     * directly, so create must come first.
     */
    public BillingClient billingClient;
    /**
     * Empty until a product response arrives; setup checks this to decide whether to query.
     */
    public List<ProductDetails> productDetailsList = new ArrayList<>();
    public PurchaseListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingClientLifeCycle(Activity activity) {
        // Keeps the application context, so the client does not hold on to the activity.
        this.context = activity.getApplicationContext();
    }

    public void create() {
        // create can be called again: it reuses the client and only starts a connection when it is
        // not ready.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        }
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // A failed setup queries nothing, and nothing here retries.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        refreshPurchases(false);
        // The purchase screen opened before the connection: its product query is made here.
        if (listener != null && productDetailsList.isEmpty()) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId("monthly").setProductType(BillingClient.ProductType.SUBS).build());
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), this);
        }
    }

    /**
     * A lost connection is not handled here; a later create() reconnects, since isReady is then
     * false.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        // Posted to the main handler because it changes views of the purchase screen.
        mainHandler.post(() -> {
            productDetailsList = list;
            if (!(listener instanceof ChristmasPurchaseActivity)) {
                return;
            }
            ChristmasPurchaseActivity screen = (ChristmasPurchaseActivity) listener;
            screen.progressBar.setVisibility(View.GONE);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                screen.productDetails = list.get(0);
                // The button shows the formatted price of the first pricing phase of the first
                // offer.
                screen.buyTitle.setText(list.get(0).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                screen.buyNowLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return billingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancel or error leaves the stored state untouched.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases, false);
            // After a successful purchase, the purchase screen closes with RESULT_OK.
            if (listener instanceof ChristmasPurchaseActivity) {
                ((ChristmasPurchaseActivity) listener).setResult(Activity.RESULT_OK);
                ((ChristmasPurchaseActivity) listener).finish();
            }
        }
    }

    public void refreshPurchases(boolean showResult) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new BillingClientLifeCycle$PurchaseCallback(this, showResult));
    }

    /**
     * Stores the newest "monthly" purchase (acknowledged first when needed), or state 0 when there
     * is none, and sets the ads-removed flag from it.
     */
    public void processPurchases(List<Purchase> purchases, boolean showResult) {
        Purchase newest = null;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Only purchases containing "monthly" count, and the latest wins: purchase times
                // 100 and 200 keep the one at 200.
                if (purchase.getProducts().contains("monthly") && (newest == null || purchase.getPurchaseTime() > newest.getPurchaseTime())) {
                    newest = purchase;
                }
            }
        }
        SubscriptionStatus status = new SubscriptionStatus();
        if (newest != null) {
            // Only a PURCHASED, unacknowledged purchase is acknowledged, so pending ones are left
            // alone. The status below records isAcknowledged as read before this call.
            if (newest.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !newest.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(newest.getPurchaseToken()).build(), result -> {
                });
            }
            status.productId = "monthly";
            status.purchaseToken = newest.getPurchaseToken();
            status.purchaseTime = newest.getPurchaseTime();
            status.isAcknowledged = newest.isAcknowledged();
            status.purchaseState = newest.getPurchaseState();
        }
        // When no purchase is found, a default status (state 0, null token) is written, which
        // clears an earlier subscription.
        PurchasePrefs.putString(context, "monthly", PhotoUtils.getGson().toJson(status));
        PhotoUtils.updateSubscriptionState(context);
        // Copied to a local, so the posted task uses the listener set at this moment.
        final PurchaseListener screen = listener;
        if (showResult && screen != null) {
            mainHandler.post(() -> screen.showRestoreResult(MyApplication.adsRemoved));
        }
    }
}
