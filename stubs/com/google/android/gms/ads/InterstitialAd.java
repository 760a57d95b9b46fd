/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. An ad
 * service is not rebuilt: no ad ever loads (isLoaded() stays false) and nothing is shown.
 * Listeners are only held; only a test's own call drives one.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
