package com.galnotor.watermark.gles.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The vignette, applied before the effect. Intensity is the distance from the centre where the
 * darkening starts and vignette the distance where it is full (0.5 reaches the middle of an
 * edge); at 1 and 1, the start, the picture is left as it is.
 */
public class FilterParams extends GPUImageVignetteFilter {
    private float intensity;
    private float vignette;

    public FilterParams() {
        setIntensity(1.0f);
        setVignette(1.0f);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setVignetteStart(intensity);
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
        setVignetteEnd(vignette);
    }

    public float getIntensity() {
        return intensity;
    }

    public float getVignette() {
        return vignette;
    }
}
