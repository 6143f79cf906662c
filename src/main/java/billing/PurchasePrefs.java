package billing;

import android.content.Context;

/**
 * The stored purchase state, one string per product id, in the "purchaseData" preferences.
 */
public final class PurchasePrefs {

    /** "" when nothing is stored under key. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences("purchaseData", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply commits in memory at once and writes to disk in the background.
        context.getSharedPreferences("purchaseData", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
