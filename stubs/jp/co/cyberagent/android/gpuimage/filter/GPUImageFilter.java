/*
 * Stand-in for GPUImage's base filter (jp.co.cyberagent.android:gpuimage), which needs OpenGL ES
 * 2.0: see GPUImage. It draws nothing.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {
}
