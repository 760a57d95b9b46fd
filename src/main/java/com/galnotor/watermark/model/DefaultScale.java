/*
 * Holds one mutable static scale factor shared process-wide, starting at 1.0.
 */
package com.galnotor.watermark.model;

public class DefaultScale {
    public static float scale = 1.0f;
}
