/*
 * Stand-in for GPUImage (jp.co.cyberagent.android:gpuimage). The served 2.1.0 refuses to start
 * without OpenGL ES 2.0, which the host lacks, so the renderer is not rebuilt: this one holds the
 * image and the filter and hands the image back unfiltered.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** The image as it was set: no filter is applied. */
    public Bitmap getBitmapWithFilterApplied() {
        return image;
    }
}
