/*
 * Ad callback that does nothing; both dismissal and show-failure events are ignored.
 */
package com.zalnonor.photo;

public final class DefaultAppOpenListener implements MyApplication.AdCallback {


    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onAdFailedToShow(){

    }


}
