/*
 * Plain holder for colour values, an opacity and a text string.
 */
package com.galnotor.watermark.model;

public class ArtInfo {
    public Integer[] colors;
    public float opacity;
    public String text;
}
