/*
 * Rotation and per-axis scale, defaulting to unrotated and unscaled values.
 */
package com.galnotor.watermark.model;

public class Transform {
    public int rotation = 0;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
}
