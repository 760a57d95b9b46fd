package com.galnotor.watermark;

import android.view.View;

import com.galnotor.watermark.views.MyCustomTextView;

/**
 * Opens the colour picker for the text shadow. Every colour picked recolours the hint's shadow.
 */
class ShadowColorPickListener implements View.OnClickListener {
    final CreateWatermarkActivity activity;
    final MyCustomTextView hint;

    ShadowColorPickListener(CreateWatermarkActivity activity, MyCustomTextView hint) {
        this.activity = activity;
        this.hint = hint;
    }

    @Override
    public void onClick(View v) {
        CreateWatermarkActivity.showColorPickerOf(activity, 0, null, color -> {
            activity.textShadowColor = color;
            hint.setShadowLayer(activity.textShadow, 0, 0, color);
            hint.postInvalidate();
        });
    }
}
