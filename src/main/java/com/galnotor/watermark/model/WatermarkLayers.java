/*
 * Bundles a watermark's transform, text items, image items, options and layout into one object.
 */
package com.galnotor.watermark.model;

public class WatermarkLayers {
    public Transform transform;
    public TextItem[] textItems;
    public ImageItem[] imageItems;
    public ArtInfo options;
    public BackgroundInfo layout;
}
