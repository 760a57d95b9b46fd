/*
 * Plain record of a background path, its pixel size and a style number.
 */
package com.galnotor.watermark.model;

public class BackgroundInfo {
    public String path;
    public int width,height;
    public int style=0;
}
