package com.galnotor.watermark;

import android.view.View;

// TODO(create screen): compile-only skeleton; the create screen's developer writes the dialog.
class TimestampClickListener implements View.OnClickListener {

    TimestampClickListener(CreateWatermarkActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
