package com.galnotor.watermark.gallery;

import android.graphics.Path;
import android.graphics.Point;

/**
 * Outlines for the shaped frames.
 */
public class ShapeFactory {

    /**
     * A heart about 2 * size wide and high around centre: two lobes above the centre line and a
     * point at the bottom.
     */
    public static Path createHeart(int size, Point centre) {
        float x = centre.x, y = centre.y, s = size;
        Path path = new Path();
        path.moveTo(x, y - s * 0.5f);
        path.cubicTo(x - s * 0.1f, y - s, x - s, y - s * 1.05f, x - s, y - s * 0.4f);
        path.cubicTo(x - s, y + s * 0.1f, x - s * 0.3f, y + s * 0.45f, x, y + s);
        path.cubicTo(x + s * 0.3f, y + s * 0.45f, x + s, y + s * 0.1f, x + s, y - s * 0.4f);
        path.cubicTo(x + s, y - s * 1.05f, x + s * 0.1f, y - s, x, y - s * 0.5f);
        path.close();
        return path;
    }
}
