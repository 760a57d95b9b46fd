package com.galnotor.watermark.gles;

import android.content.Context;
import android.graphics.Bitmap;

import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.gles.filter.FilterEffectHolder;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * The filters of the filter screen. A filter id is a thumbnail's view id and is saved with a
 * project, so ids stay positive and fixed; 1 is the original picture.
 */
public class FilterFactory {

    /** Original, grayscale, sepia, warm, cool: in thumbnail order. */
    public static final int[] filterIds = {1, 2, 3, 4, 5};

    /** The colour matrix of each id from 2 on; each row gives one output channel. */
    private static final float[][] colorMatrices = {
            {0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 1},
            {0.3588f, 0.7044f, 0.1368f, 0, 0.299f, 0.587f, 0.114f, 0, 0.2392f, 0.4696f, 0.0912f, 0, 0, 0, 0, 1},
            {1.1f, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0.85f, 0, 0, 0, 0, 1},
            {0.9f, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1.15f, 0, 0, 0, 0, 1},
    };

    /**
     * The effect of a filter id. An id that names no filter, such as the 0 of a project saved
     * before any filter was chosen, gives the original picture. texture is the second image of
     * a blending filter; none of these takes one, so callers pass null.
     */
    public static FilterEffectHolder createFilter(int id, Context context, Bitmap texture) {
        if (id < 2 || id - 2 >= colorMatrices.length) {
            return new FilterEffectHolder();
        }
        return new FilterEffectHolder(colorMatrices[id - 2]);
    }

    /**
     * A 64 dp square of src through the filter of id.
     */
    public static Bitmap createThumbnail(int id, Bitmap src, Context context) {
        int size = AppUtils.dpToPxInt(context, 64);
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(Bitmap.createScaledBitmap(src, size, size, true));
        gpuImage.setFilter(createFilter(id, context, null));
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * Maps a slider position of 0 to 100 onto min..max.
     */
    public static float interpolate(int pos, float min, float max) {
        return AppUtils.mapRange(min, max, pos);
    }
}
