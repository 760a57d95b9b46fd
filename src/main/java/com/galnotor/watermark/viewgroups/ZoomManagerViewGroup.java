package com.galnotor.watermark.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds the editing picture, centred in the area its parent gives it. It is as wide as that area
 * and as tall as the picture's aspect makes it; a picture too tall for the area is zoomed out, by
 * this view's scale, until it fits. The editing layout is thus always as wide as the screen,
 * which the full-size capture counts on, and text and sticker placement divide by this scale (it
 * is the RelativeLayout three levels above the overlay) to find the visible centre.
 */
public class ZoomManagerViewGroup extends RelativeLayout {
    private int aspectWidth;
    private int aspectHeight;

    public ZoomManagerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view takes the aspect width:height. Type 6, the one the apply screen uses, is a
     * picture's own pixel size; without a positive size the view fills the area.
     */
    public void setAspectRatio(int type, int width, int height) {
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int areaHeight = MeasureSpec.getSize(heightMeasureSpec);
        int height = areaHeight;
        if (aspectWidth > 0 && aspectHeight > 0) {
            height = (int) ((long) width * aspectHeight / aspectWidth);
        }
        float scale = height > areaHeight ? (float) areaHeight / height : 1f;
        setScaleX(scale);
        setScaleY(scale);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
