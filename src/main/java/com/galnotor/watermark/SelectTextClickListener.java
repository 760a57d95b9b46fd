/*
 * Marks one option of the timestamp dialog as selected when it is tapped, by passing its fixed
 * index in the shared array to highlightFontItem. The done button later reads whichever option is
 * selected.
 */
package com.galnotor.watermark;

import android.view.View;

import com.galnotor.watermark.views.MyCustomTextView;

class SelectTextClickListener implements View.OnClickListener {
    final int index;
    final DateTimeDialogClickListener owner;
    final MyCustomTextView[] textViews;

    SelectTextClickListener(DateTimeDialogClickListener owner, MyCustomTextView[] textViews, int index) {
        this.owner = owner;
        this.textViews = textViews;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        this.owner.activity.highlightFontItem(this.textViews, this.index);
    }
}
