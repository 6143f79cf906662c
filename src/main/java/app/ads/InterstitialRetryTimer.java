/*
 * Waits the given delay, ignores its one-second ticks, then calls loadAd on the AdManager, whose
 * own guards skip the load when an ad is held or a request is pending.
 */
package app.ads;

import android.content.Context;
import android.os.CountDownTimer;

public final class InterstitialRetryTimer extends CountDownTimer {

    public final AdManager manager;
    public final Context context;

    public InterstitialRetryTimer(AdManager manager, long millis, Context context) {
        super(millis, 1000);
        this.manager = manager;
        this.context = context;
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
