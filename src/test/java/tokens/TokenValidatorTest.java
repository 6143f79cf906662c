/*
 * Checks TokenValidator.isExpired on tokens stamped with the current time in seconds: a token
 * counts as expired when empty, or when under an hour of its lifetime is left.
 */
package tokens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tokenstore.TokenEntry;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TokenValidatorTest {
    @Test
    public void tokenIsExpiredWhenEmptyOrWithinAnHourOfItsEnd() {
        TokenValidator validator = TokenValidator.getInstance();
        long now = System.currentTimeMillis() / 1000;

        // 7200 s ends two hours out, 1800 s half an hour out.
        assertFalse(validator.isExpired(new TokenEntry("token", now, 7200)));
        assertTrue(validator.isExpired(new TokenEntry("token", now, 1800)));
        assertTrue(validator.isExpired(new TokenEntry("", now, 7200)));
    }
}
