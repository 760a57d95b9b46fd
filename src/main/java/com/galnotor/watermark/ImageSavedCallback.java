/*
 * Receives the saved image's Uri from the save routine and posts it to the UI thread, together
 * with the exported project path, for sharing or preview.
 */
package com.galnotor.watermark;

import android.net.Uri;

import com.galnotor.watermark.gallery.UriCallback;

class ImageSavedCallback implements UriCallback {
    final String outputPath;
    final SaveWatermarkTask task;

    ImageSavedCallback(SaveWatermarkTask task, String outputPath) {
        this.task = task;
        this.outputPath = outputPath;
    }

    @Override
    public void onUriSelected(Uri uri) {
        this.task.activity.runOnUiThread(new ShareOrPreviewRunnable(this, uri));
    }
}
