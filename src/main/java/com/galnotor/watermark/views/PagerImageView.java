package com.galnotor.watermark.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnotor.watermark.gallery.AppUtils;

/**
 * ImageView of the sticker and "my creation" lists. Its drawable is always a BitmapDrawable,
 * since the lists' callers read the bitmap back from getDrawable().
 */
public class PagerImageView extends ImageView {

    public PagerImageView(Context context) {
        super(context);
    }

    public PagerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Shows the drawable resource, decoded no larger than needed for width x height. The bitmap is
     * set after the current layout pass, so that it asks for a new layout: a pager that adds and
     * measures its pages in that pass would otherwise keep the size they had empty.
     */
    public void loadImage(int resId, int width, int height) {
        final Bitmap bitmap = AppUtils.loadResourceBitmap(getResources(), resId, width, height);
        post(new Runnable() {
            @Override
            public void run() {
                setBitmap(bitmap);
            }
        });
    }
}
