// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads): the type only.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
