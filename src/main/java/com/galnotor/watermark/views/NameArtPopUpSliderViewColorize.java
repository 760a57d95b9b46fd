package com.galnotor.watermark.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * The slider over a track of hues, for a sticker's colour shift; 50, the middle, leaves it as it
 * is.
 */
public class NameArtPopUpSliderViewColorize extends NameArtPopUpSliderView {

    public NameArtPopUpSliderViewColorize(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(Color.TRANSPARENT);
        trackPaint.setStrokeWidth(trackPaint.getStrokeWidth() * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackPaint.setShader(new LinearGradient(0, 0, w, 0,
                new int[]{Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN},
                null, Shader.TileMode.CLAMP));
    }
}
