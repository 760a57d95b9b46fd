package com.galnotor.watermark.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnotor.watermark.gallery.AppUtils;

/**
 * A collage cell that shows one picture from a file.
 */
public class ImageHolderView extends ImageView {

    public ImageHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the picture at path, decoded near the screen's size. The flag is the collage's
     * multi-image choice (as in FrameCollageView); a cell holds one picture either way.
     */
    public void setImagePath(String path, boolean multiImage) {
        setImageBitmap(AppUtils.decodeSampledBitmap(path, AppUtils.getScreenWidth(), AppUtils.getScreenWidth()));
    }
}
