package com.galnotor.watermark.views;

import android.content.Context;

/**
 * An image of the locked items in the unlock dialog's pages.
 */
public class StickerImageView extends PagerImageView {

    public StickerImageView(Context context) {
        super(context);
    }
}
