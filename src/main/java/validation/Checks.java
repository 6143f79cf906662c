/*
 * Guards against empty strings: returns the value, or throws IllegalArgumentException for null or
 * empty.
 */
package validation;

import android.text.TextUtils;

public final class Checks {
    public static String checkNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
