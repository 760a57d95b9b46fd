package com.galnotor.watermark.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A cell of a collage grid; it shows its picture as ImageHolderView does.
 */
public class CollageCellView extends ImageHolderView {

    public CollageCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
