/*
 * Stand-in for GPUImage's colour matrix filter (jp.co.cyberagent.android:gpuimage), which needs
 * OpenGL ES 2.0: see GPUImage. It only holds its 4x4 matrix and intensity.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageColorMatrixFilter extends GPUImageFilter {
    private final float intensity;
    private final float[] colorMatrix;

    /** The identity matrix at full intensity: the picture is left as it is. */
    public GPUImageColorMatrixFilter() {
        this(1.0f, new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
    }

    public GPUImageColorMatrixFilter(float intensity, float[] colorMatrix) {
        this.intensity = intensity;
        this.colorMatrix = colorMatrix;
    }
}
