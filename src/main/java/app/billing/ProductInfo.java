package app.billing;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Value object read from a product JSON entry; equality and hash cover all three fields.
 */
public final class ProductInfo {
    public final String productId;
    public final String productType;
    public final String offerToken;

    public ProductInfo(JSONObject json) {
        // optString returns an empty string for a missing key, so productId and productType are
        // never null.
        productId = json.optString("productId");
        productType = json.optString("productType");
        String token = json.optString("offerToken");
        // An empty or absent offer token is stored as null, so equals and toString treat "no
        // offer" uniformly.
        offerToken = token.isEmpty() ? null : token;
    }

    @Override
    public boolean equals(Object o) {
        // If the passed object is the same instance, it's equal.
        if (this == o) {
            return true;
        }
        
        // If the passed object is not of the same type, it's not equal.
        if (!(o instanceof ProductInfo)) {
            return false;
        }

        ProductInfo other = (ProductInfo) o;

        // Equal when id, type and offer token all match.
        return productId.equals(other.productId)
                && productType.equals(other.productType)
                && (offerToken == other.offerToken
                || (offerToken != null && offerToken.equals(other.offerToken)));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{productId, productType, offerToken});
    }

    @Override
    public String toString() {
        return String.format("{id: %s, type: %s, offer token: %s}",
                productId, productType, offerToken);
    }
}
