/*
 * Handles the timestamp dialog's done button. It finds the first selected option among the
 * dialog's text views and turns that option's text into a text sticker centred in the visible part
 * of the overlay. It then switches the tool panels to text editing and dismisses the dialog. If no
 * option is selected, or the selected text is empty, no sticker is added but the dialog still
 * closes.
 */
package com.galnotor.watermark;

import android.app.Dialog;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.views.MyCustomTextView;

class AddTextClickListener implements View.OnClickListener {
    final Dialog dialog;
    final DateTimeDialogClickListener owner;
    final MyCustomTextView[] textViews;

    AddTextClickListener(DateTimeDialogClickListener owner, MyCustomTextView[] textViews, Dialog dialog) {
        this.owner = owner;
        this.textViews = textViews;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Log.d("DEBUG", "Adding Text");
        // The scan stops at the first view whose isSelected() is true; if none is selected,
        // printText stays empty and the isEmpty check below treats it like blank text.
        int i = 0;
        String printText = "";
        while (true) {
            int i2 = i;
            MyCustomTextView[] textViewArr = this.textViews;
            if (i2 >= textViewArr.length) {
                break;
            } else if (textViewArr[i2].isSelected()) {
                printText = this.textViews[i2].getText().toString();
                break;
            } else {
                i = i2 + 1;
            }
        }
        if (TextUtils.isEmpty(printText)) {
            Log.d("DEBUG", "Empty Text");
        } else {
            Log.d("DEBUG", "Adding new Text object");
            TextSticker sticker = new TextSticker(printText, this.owner.activity.overlayView.getWidth(), this.owner.activity.overlayView.getHeight(), this.owner.activity);
            // The size is the scaled value of 10 enlarged by a fifth: if scaledSize returns 20,
            // the sticker gets 24.
            sticker.setTextSize(AppUtils.scaledSize(10.0f, this.owner.activity) * 1.2f);
            Rect rect = new Rect();
            this.owner.activity.overlayView.getLocalVisibleRect(rect);
            // The visible rect's centre is divided by the scale of the layout three parents up, so
            // a visible centre x of 600 under a scale of 2 places the sticker at 300.
            RelativeLayout zoom = (RelativeLayout) this.owner.activity.overlayView.getParent().getParent().getParent();
            sticker.setCenterX(((float) rect.centerX()) / zoom.getScaleX());
            sticker.setCenterY(((float) rect.centerY()) / zoom.getScaleY());
            sticker.setOutlineColor(0);
            this.owner.activity.overlayView.addText(sticker);
            // Main tools become INVISIBLE, keeping their space. Only the text-edit panel stays
            // VISIBLE, and the other panels are GONE.
            this.owner.activity.toolsLayout.setVisibility(View.INVISIBLE);
            this.owner.activity.extraToolsLayout.setVisibility(View.VISIBLE);
            this.owner.activity.textEditOptions.setVisibility(View.VISIBLE);
            this.owner.activity.stickerEditOptions.setVisibility(View.GONE);
            this.owner.activity.paintOptions.setVisibility(View.GONE);
            this.owner.activity.textStyleOptions.setVisibility(View.GONE);
            this.owner.activity.collageToolsLayout.setVisibility(View.GONE);
        }
        // This runs on both branches, so the dialog closes even when nothing was added.
        this.dialog.dismiss();
    }
}
