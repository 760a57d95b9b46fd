/*
 * Stand-in for GPUImage's vignette filter (jp.co.cyberagent.android:gpuimage), which needs
 * OpenGL ES 2.0: see GPUImage. It only holds where the darkening starts and ends.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private float vignetteStart = 0.3f;
    private float vignetteEnd = 0.75f;

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    public void setVignetteEnd(float vignetteEnd) {
        this.vignetteEnd = vignetteEnd;
    }
}
