package com.galnotor.watermark.model;

public class TextItem {
    public int gravity;
    public float lineSpacing;
    public float letterSpacing;
    public float strokeWidth;
    public float shadowRadius;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public float rotation;
    public String fontName;
    public String fontPath;
    public String text;
    /**
     * Default is ARGB with a full alpha byte, which is opaque black.
     */
    public int color = 0xFF000000;
    public int alignment;
    public int maxLines;
    public int opacity;
    public int fontSize;
    public float x;
    public float y;
    public int blendMode = 1;

    /**
     * Only spacing, stroke, shadow and position are scaled, and for a bitmap sticker (italic) the
     * width kept in maxLines. fontSize and lineSpacing keep their values, and repeated calls
     * multiply.
     */
    public void scale(float scale) {
        if (italic) maxLines = Math.round(maxLines * scale);
        letterSpacing *= scale;
        strokeWidth *= scale;
        shadowRadius *= scale;
        x *= scale;
        y *= scale;
    }
}
