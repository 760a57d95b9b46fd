package com.galnotor.watermark.gallery;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished stroke of a DrawingView: its path and paint, or the brush bitmap that a magic
 * brush stroke stamps along the path.
 */
public class WatermarkItem {
    private final Path path;
    private final Paint paint;
    private final boolean magicBrush;
    private Bitmap magicBrushBitmap;
    private int magicBrushResId;

    public WatermarkItem(Path path, Paint paint, boolean magicBrush) {
        this.path = path;
        this.paint = paint;
        this.magicBrush = magicBrush;
    }

    public void setMagicBrushBitmap(Bitmap bitmap, int resId) {
        magicBrushBitmap = bitmap;
        magicBrushResId = resId;
    }

    /**
     * Blurs the stroke's edge by the given radius, as DrawingView does for a new stroke; a radius
     * under 0.5 gives a sharp edge.
     */
    public void setSmoothEdge(float smoothEdge) {
        paint.setMaskFilter(smoothEdge >= 0.5f ? new BlurMaskFilter(smoothEdge, BlurMaskFilter.Blur.NORMAL) : null);
    }

    public boolean isMagicBrush() {
        return magicBrush;
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }

    public Bitmap getMagicBrushBitmap() {
        return magicBrushBitmap;
    }

    public int getMagicBrushResId() {
        return magicBrushResId;
    }
}
