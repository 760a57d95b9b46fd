package com.galnotor.watermark.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * Decodes each drawable once and hands the same bitmap to every caller, so callers must not
 * recycle it.
 */
public class BitmapCache {

    private static final SparseArray<Bitmap> cached = new SparseArray<>();
    private static final SparseArray<Bitmap> cachedNoOptions = new SparseArray<>();

    /**
     * Decoded as ARGB_8888 at its own pixel size, without density scaling.
     */
    public static Bitmap loadCached(Context context, int resId) {
        Bitmap bitmap = cached.get(resId);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inScaled = false;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
            cached.put(resId, bitmap);
        }
        return bitmap;
    }

    /**
     * Decoded with the defaults, so scaled for the screen density.
     */
    public static Bitmap loadCachedNoOptions(Context context, int resId) {
        Bitmap bitmap = cachedNoOptions.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            cachedNoOptions.put(resId, bitmap);
        }
        return bitmap;
    }
}
