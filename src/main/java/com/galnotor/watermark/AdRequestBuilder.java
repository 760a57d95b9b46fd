/*
 * Returns a default ad request from an empty Google Mobile Ads builder and adds no targeting or
 * extras to it.
 */
package com.galnotor.watermark;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AdRequestBuilder {

    public static AdRequest create(Context context) {
        return new AdRequest.Builder().build();
    }
}
