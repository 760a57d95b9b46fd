package com.galnotor.watermark.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Holds the editing picture: its children get the largest size of the picture's aspect that
 * fits, centred. The view stays at scale 1, so the text and sticker placement that divides by its
 * scale (it is the RelativeLayout three levels above the overlay) keeps the visible centre.
 */
public class ZoomManagerViewGroup extends RelativeLayout {
    private int aspectWidth;
    private int aspectHeight;

    public ZoomManagerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The children take the aspect width:height. Type 6, the one the apply screen uses, is a
     * picture's own pixel size; without a positive size the children fill the view.
     */
    public void setAspectRatio(int type, int width, int height) {
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = width;
        int childHeight = height;
        if (aspectWidth > 0 && aspectHeight > 0) {
            if ((long) width * aspectHeight > (long) height * aspectWidth) {
                childWidth = (int) ((long) height * aspectWidth / aspectHeight);
            } else {
                childHeight = (int) ((long) width * aspectHeight / aspectWidth);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (r - l - child.getMeasuredWidth()) / 2;
            int top = (b - t - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
