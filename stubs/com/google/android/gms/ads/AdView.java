/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. An ad
 * service is not rebuilt: no ad ever loads (isLoaded() stays false) and nothing is shown.
 * Listeners are only held; only a test's own call drives one.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty banner: it takes the unit, size and listener, and never loads. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
