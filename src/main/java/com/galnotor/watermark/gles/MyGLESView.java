/*
 * Shows a picture through a GPUImage. The bitmap and the filter are handed on to the GPUImage, and
 * each draw asks it for the filtered bitmap. That bitmap is then scaled, keeping its aspect, to
 * fit centred in the view.
 */
package com.galnotor.watermark.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galnotor.watermark.gles.filter.FilterChain;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Shows a picture through a GPUImage and its filter, fitted and centred in the view.
 */
public class MyGLESView extends View {
    private final GPUImage gpuImage;
    /**
     * Reused on every draw, so onDraw allocates no new rectangle.
     */
    private final RectF destination = new RectF();

    public MyGLESView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context);
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
    }

    /**
     * A FilterChain is a GPUImageFilterGroup, so all of its filters run, in the order they were
     * added.
     */
    public void setFilter(FilterChain filter) {
        gpuImage.setFilter(filter);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while the GPUImage yields no bitmap.
        Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
        if (bitmap == null) {
            return;
        }
        // For example, with a 1000x800 view and a 2000x1000 bitmap, scale = min(0.5, 0.8) = 0.5,
        // so w = 1000 and h = 500, and the destination is (0, 150, 1000, 650).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        destination.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(bitmap, null, destination, null);
    }
}
