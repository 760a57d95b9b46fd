/*
 * Saves the filtered image. It builds a timestamped file name, exports the project, then writes
 * the GPU-filtered bitmap through AppUtils.saveImage, whose callback continues to sharing or
 * preview. Nothing happens when the activity has no filterBitmap.
 */
package com.galnotor.watermark;

import android.app.ProgressDialog;

import com.galnotor.watermark.gallery.AppUtils;

class SaveWatermarkTask implements Runnable {
    final ApplyWatermarkActivity activity;
    final boolean shareMode;
    final boolean usePng;
    final ProgressDialog progressDialog;

    SaveWatermarkTask(ApplyWatermarkActivity activity, boolean shareMode, boolean usePng, ProgressDialog progressDialog) {
        this.activity = activity;
        this.shareMode = shareMode;
        this.usePng = usePng;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        if (this.activity.filterBitmap == null) {
            return;
        }
        String imagePath;
        // Share files get a "_share" infix, and both names end in .png or .jpg according to
        // usePng: with timestamp T and usePng false, the name is WatermarkOnPhoto_shareT.jpg.
        if (this.shareMode) {
            StringBuilder sb = new StringBuilder();
            sb.append("WatermarkOnPhoto_share");
            sb.append(AppUtils.getTimeStamp());
            sb.append(this.usePng ? ".png" : ".jpg");
            imagePath = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("WatermarkOnPhoto");
            sb.append(AppUtils.getTimeStamp());
            sb.append(this.usePng ? ".png" : ".jpg");
            imagePath = sb.toString();
        }
        // The path returned by exportProject is carried through the callback to the preview screen
        // as its extra data.
        String outPath = this.activity.exportProject(imagePath);
        AppUtils.saveImage("WatermarkOnPhoto", imagePath, this.activity.glView.getGPUImage().getBitmapWithFilterApplied(), this.activity.getApplicationContext(), this.usePng, new ImageSavedCallback(this, outPath));
    }
}
