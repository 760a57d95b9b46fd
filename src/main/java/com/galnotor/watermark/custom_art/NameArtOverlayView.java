package com.galnotor.watermark.custom_art;

import android.content.Context;
import android.view.View;

/**
 * The top layer of a preview row. It draws nothing; it sits over the art's layers.
 */
public class NameArtOverlayView extends View {

    public NameArtOverlayView(Context context) {
        super(context);
    }
}
