package com.galnotor.watermark.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// TODO(create screen): compile-only skeleton.
public class CollageCellView extends ImageView {

    public CollageCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagePath(String path, boolean fromAssets) {
    }
}
