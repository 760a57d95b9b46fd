package com.galnotor.watermark;

import android.app.ProgressDialog;
import android.content.Intent;

import com.galnotor.watermark.gallery.AppUtils;

/**
 * Saves the creation as the filter screen shows it: the project through NameArtStore and the
 * image, PNG or JPEG, to Pictures/WatermarkOnPhoto/mywork, where the "my creation" tabs and My
 * Work list it. Share then offers the image to other apps and keeps the screen; save shows it in
 * the preview screen and closes this one.
 */
class SaveImageRunnable implements Runnable {
    final CreateWatermarkActivity activity;
    final boolean isShare;
    final boolean isPng;
    final ProgressDialog progressDialog;

    SaveImageRunnable(CreateWatermarkActivity activity, boolean isShare, boolean isPng, ProgressDialog progressDialog) {
        this.activity = activity;
        this.isShare = isShare;
        this.isPng = isPng;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // The project and the image share the base name; saveProject cuts the extension off.
        String name = (isShare ? "WatermarkOnPhoto_share" : "WatermarkOnPhoto") + AppUtils.getTimeStamp() + (isPng ? ".png" : ".jpg");
        String artData = CreateWatermarkActivity.saveProjectOf(activity, name);
        AppUtils.saveImage("WatermarkOnPhoto/mywork", name, CreateWatermarkActivity.filteredImageOf(activity), activity.getApplicationContext(), isPng,
                uri -> activity.runOnUiThread(() -> {
                    progressDialog.dismiss();
                    if (isShare) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.setType(isPng ? "image/png" : "image/jpeg");
                        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_collage)));
                        return;
                    }
                    Intent preview = new Intent(activity, FinalImagePreviewActivity.class);
                    preview.putExtra("extra_uri", uri);
                    preview.putExtra("extra_art_data", artData);
                    preview.putExtra("preview_only", true);
                    activity.startActivity(preview);
                    activity.finish();
                }));
    }
}
