/*
 * Shows an image and, while focus is on, draws a focus overlay bitmap stretched over the whole
 * view on top of it. The overlay is loaded on the first focused draw and kept after that.
 * setFilterFocus turns the flag on or off and asks for a redraw.
 */
package com.galnotor.watermark.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

import com.galnotor.watermark.R;
import com.galnotor.watermark.gallery.BitmapCache;

public class FocusImageView extends ImageView {

    private Bitmap focusBitmap;
    private boolean focusEnabled;

    public FocusImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (focusEnabled) {
            if (focusBitmap == null) {
                focusBitmap = BitmapCache.loadCachedNoOptions(getContext(), R.drawable.na_filter_image_focus);
            }
            // A null source rectangle draws the whole bitmap, scaled to fill the view.
            Rect destination = new Rect(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(focusBitmap, null, destination, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFilterFocus(boolean enabled) {
        focusEnabled = enabled;
        postInvalidate();
    }
}
