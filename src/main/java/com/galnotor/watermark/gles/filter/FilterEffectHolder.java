package com.galnotor.watermark.gles.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The chosen filter's colour effect; with no matrix it leaves the picture as it is.
 */
public class FilterEffectHolder extends GPUImageColorMatrixFilter {

    public FilterEffectHolder() {
        super();
    }

    public FilterEffectHolder(float[] colorMatrix) {
        super(1.0f, colorMatrix);
    }
}
