/*
 * Decides whether a stored token entry needs renewing by comparing its expiry time with the
 * current time plus a one-hour margin. getInstance lazily creates a shared Clock and a single
 * shared validator built on it.
 */
package tokens;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import clock.Clock;
import tokenstore.TokenEntry;

public final class TokenValidator {
    public static final long TTL_SECONDS = TimeUnit.HOURS.toSeconds(1L);
    /**
     * Matches a string of exactly 39 characters: a leading A followed by 38 letters, digits,
     * underscores or hyphens.
     */
    public static final Pattern TOKEN_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");
    public static TokenValidator instance;

    public final Clock cache;

    public TokenValidator(Clock cache) {
        this.cache = cache;
    }

    public static TokenValidator getInstance() {
        if (Clock.instance == null) {
            Clock.instance = new Clock(16);
        }
        final Clock cache = Clock.instance;
        if (instance == null) {
            instance = new TokenValidator(cache);
        }
        return instance;
    }

    /**
     * A token counts as expired when it is empty or when it expires within
     * {@link #TTL_SECONDS} from now.
     */
    public final boolean isExpired(final TokenEntry token) {
        String expDate = token.getToken();

        if (TextUtils.isEmpty(expDate)) return true;

        long lifet = token.getLifetimeSeconds();
        long tokenExpiration = token.getIssuedAtSeconds() + lifet;
        long currentTimePlusTtl = currentSeconds() + TTL_SECONDS;
        // A token issued at 1000 s with a lifetime of 3600 s expires at 4600. Checked at 1500 s,
        // 4600 < 5100, so it counts as expired; a token expiring exactly at now + 3600 does not.
        return tokenExpiration < currentTimePlusTtl;
    }

    public final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public final long currentSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis());
    }
}
