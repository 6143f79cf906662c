// Stand-in for Google Play Billing's ProductDetails (billing library): details of a queried subscription
// with one offer of one pricing phase at a placeholder price.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productType;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String productType) {
        this.productType = productType;
        // Each product gets one offer whose token is made from its id, not an offer set up in
        // Play.
        this.offers = Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId));
    }

    public String getProductType() {
        return productType;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases = new PricingPhases();

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        /**
         * Every offer has this single phase at one fixed price, where the library reports the
         * prices set up in Play.
         */
        private final List<PricingPhase> list = Collections.singletonList(new PricingPhase("$1.99"));

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
