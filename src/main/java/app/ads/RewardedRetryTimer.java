/*
 * Waits five seconds, ignores its one-second ticks, then calls loadAd on the RewardedVideoManager
 * to retry a failed rewarded ad load.
 */
package app.ads;

import android.content.Context;
import android.os.CountDownTimer;

public final class RewardedRetryTimer extends CountDownTimer {

    public final RewardedVideoManager manager;
    public final Context context;

    public RewardedRetryTimer(RewardedVideoManager manager, Context ctx) {
        super(5_000, 1_000);
        this.manager = manager;
        this.context = ctx;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // no-op
    }

    @Override
    public void onFinish() {
        manager.loadAd(context);
    }
}
