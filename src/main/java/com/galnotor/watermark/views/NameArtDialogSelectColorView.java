package com.galnotor.watermark.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnotor.watermark.R;

/**
 * A colour swatch of the text dialog. Its colour comes from the swatchColor attribute or
 * setColor; a swatch with a background drawable (the rainbow and picker swatches) shows that
 * instead. The selected swatch has a ring around it.
 */
public class NameArtDialogSelectColorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float ringWidth;
    private int color;

    public NameArtDialogSelectColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NameArtDialogSelectColorView);
        color = a.getColor(R.styleable.NameArtDialogSelectColorView_swatchColor, Color.BLACK);
        a.recycle();
        ringWidth = 3 * getResources().getDisplayMetrics().density;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - ringWidth;
        if (getBackground() == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(cx, cy, r - ringWidth, paint);
        }
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            paint.setColor(0xFFFF6F00);
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}
