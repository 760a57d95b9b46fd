package com.galnotor.watermark;

import android.app.ProgressDialog;

// TODO(create screen): compile-only skeleton; the create screen's developer writes the save.
class SaveImageRunnable implements Runnable {

    SaveImageRunnable(CreateWatermarkActivity activity, boolean isShare, boolean isPng, ProgressDialog progressDialog) {
    }

    @Override
    public void run() {
    }
}
