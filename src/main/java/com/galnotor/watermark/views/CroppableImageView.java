package com.galnotor.watermark.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A collage cell whose picture comes from the crop screen.
 */
public class CroppableImageView extends ImageView {

    public CroppableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the crop's preview, the small copy that suits a cell.
     */
    public void setCroppedImage(Bitmap bitmap, Bitmap preview) {
        setImageBitmap(preview);
    }
}
