/*
 * Runs on the UI thread after saving. In share mode it opens a share chooser for the saved Uri and
 * closes the progress dialog. Otherwise it opens the preview screen with the Uri and the exported
 * project path, then finishes the editing activity.
 */
package com.galnotor.watermark;

import android.content.Intent;
import android.net.Uri;

class ShareOrPreviewRunnable implements Runnable {
    final ImageSavedCallback callback;
    final Uri uri;

    ShareOrPreviewRunnable(ImageSavedCallback callback, Uri uri) {
        this.callback = callback;
        this.uri = uri;
    }

    @Override
    public void run() {
        // The early return leaves the editor running after sharing; only the preview branch calls
        // finish().
        if (this.callback.task.shareMode) {
            Intent share = new Intent();
            share.setAction("android.intent.action.SEND");
            share.putExtra("android.intent.extra.STREAM", this.uri);
            share.putExtra("android.intent.extra.TEXT", "Created by this awesome app https://app-link.example/download");
            share.setType("image/jpeg");
            ApplyWatermarkActivity applyWatermarkActivity = this.callback.task.activity;
            applyWatermarkActivity.startActivity(Intent.createChooser(share, applyWatermarkActivity.getResources().getString(R.string.share_collage)));
            this.callback.task.progressDialog.dismiss();
            return;
        }
        Intent preview = new Intent(this.callback.task.activity, FinalImagePreviewActivity.class);
        preview.putExtra("extra_uri", this.uri);
        preview.putExtra("extra_art_data", this.callback.outputPath);
        preview.putExtra("preview_only", true);
        this.callback.task.activity.startActivity(preview);
        this.callback.task.progressDialog.dismiss();
        this.callback.task.activity.finish();
    }
}
