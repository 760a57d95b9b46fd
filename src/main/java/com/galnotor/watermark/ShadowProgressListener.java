/*
 * Applies a picked colour as the text shadow. It stores the colour on the activity, then sets a
 * shadow layer with zero offsets using the activity's current radius.
 */
package com.galnotor.watermark;

import com.galnotor.watermark.listeners.ColorSelectListener;

class ShadowProgressListener implements ColorSelectListener {
    final ShadowClickListener owner;

    ShadowProgressListener(ShadowClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onColorSelected(int color) {
        this.owner.activity.textShadowColor = color;
        this.owner.textView.setShadowLayer(this.owner.activity.textShadowRadius, 0.0f, 0.0f, this.owner.activity.textShadowColor);
        this.owner.textView.postInvalidate();
    }
}
