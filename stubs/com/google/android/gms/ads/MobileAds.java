/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. An ad
 * service is not rebuilt: no ad ever loads (isLoaded() stays false) and nothing is shown.
 * Listeners are only held; only a test's own call drives one.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String applicationCode) {
    }

    /** One rewarded video object for the whole app. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
