/*
 * Opens the colour picker for a text view's shadow. The picked colour is applied by
 * ShadowProgressListener, which reads this listener's activity and text view.
 */
package com.galnotor.watermark;

import android.view.View;

import com.galnotor.watermark.views.MyCustomTextView;

class ShadowClickListener implements View.OnClickListener {
    final ApplyWatermarkActivity activity;
    final MyCustomTextView textView;

    ShadowClickListener(ApplyWatermarkActivity activity, MyCustomTextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        this.activity.showColorPickerWithListener(0, null, new ShadowProgressListener(this));
    }
}
