package com.galnotor.watermark;

import android.app.Activity;

import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.gallery.RewardPrefs;

/**
 * Readies the purchase rules and the screen sizes before the home screen reads them.
 */
public class AppInitializer {

    public static void initialize(Activity activity) {
        RewardPrefs.init(activity);
        AppUtils.initialize(activity, 0);
    }
}
