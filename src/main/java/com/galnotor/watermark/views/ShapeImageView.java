package com.galnotor.watermark.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A shaped collage cell; it shows its picture as ImageHolderView does.
 */
public class ShapeImageView extends ImageHolderView {

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
