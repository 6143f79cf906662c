// Stand-in for Google Mobile Ads' RewardItem (play-services-ads): the type only.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
