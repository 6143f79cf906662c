// Stand-in for UMP's ConsentForm (consent SDK): the type and its show call; this stand-in never hands one
// out (no form is available).
package com.google.android.ump;

import android.app.Activity;

public abstract class ConsentForm {
    public abstract void show(Activity activity, OnConsentFormDismissedListener listener);

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
