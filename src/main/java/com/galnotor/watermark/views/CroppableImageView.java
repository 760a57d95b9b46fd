package com.galnotor.watermark.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

// TODO(create screen): compile-only skeleton.
public class CroppableImageView extends ImageView {

    public CroppableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCroppedImage(Bitmap bitmap, Bitmap preview) {
    }
}
