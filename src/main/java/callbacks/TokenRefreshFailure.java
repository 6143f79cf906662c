/*
 * Logs a failed token refresh through TokenManager's logger, naming the purchase task's target and
 * the exception; nothing is retried.
 */
package callbacks;

import com.google.android.gms.tasks.OnFailureListener;

import app.billing.PurchaseTask;
import authtoken.TokenManager;

/** Logs a failed token refresh of the task. */
public final class TokenRefreshFailure implements OnFailureListener {
    private final PurchaseTask task;

    public TokenRefreshFailure(PurchaseTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Exception e) {
        TokenManager.logger.d("Failed to refresh token for " + task.target + ": " + e);
    }
}
