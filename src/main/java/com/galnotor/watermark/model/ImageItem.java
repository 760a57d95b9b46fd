/*
 * Holds one image layer's drawing state; scale multiplies size and every coordinate in points in
 * place, so repeated calls compound and null points are skipped.
 */
package com.galnotor.watermark.model;

public class ImageItem {
    public float[] points;
    public int alpha;
    public int color;
    public float size;
    public float opacity;
    public float rotation;
    public boolean flipped;
    public boolean locked;
    public boolean visible;

    public void scale(float scale) {
        size *= scale;
        if (points != null) {
            for (int i = 0; i < points.length; i++) {
                points[i] *= scale;
            }
        }
    }
}
