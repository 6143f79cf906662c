/*
 * Holds one shared logger for token-refresh messages; its d method writes debug lines to the
 * Android log under the tag "TokenRefresher".
 */
package authtoken;

import android.util.Log;

/** Refreshes the signed-in user's auth token. */
public final class TokenManager {
    public static final Logger logger = new Logger("TokenRefresher");

    public static final class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void d(String message) {
            Log.d(tag, message);
        }
    }
}
