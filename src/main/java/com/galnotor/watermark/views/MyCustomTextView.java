package com.galnotor.watermark.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in a font from the app's assets. A font sample's tag is its font's asset path, and
 * the sample shows itself in that font.
 */
public class MyCustomTextView extends TextView {

    public MyCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getTag() instanceof String) {
            setFontType((String) getTag());
        }
    }

    public void setFontType(String assetPath) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetPath));
    }
}
