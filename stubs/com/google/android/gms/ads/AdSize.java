/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. An ad
 * service is not rebuilt: no ad ever loads (isLoaded() stays false) and nothing is shown.
 * Listeners are only held; only a test's own call drives one.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
