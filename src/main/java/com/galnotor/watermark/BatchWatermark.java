/*
 * A tap on a creation in the list keeps its bitmap as the watermark and opens the system picker
 * for several images. The picked uris fill the pending queue. onActivityResult applies the free
 * limit, and saveNext then empties the queue one uri at a time: it decodes each photo, draws the
 * watermark over it in addWatermark and hands the result to AppUtils.saveImage. The watermark and
 * limited fields are set before this chain starts, and every later step reads them.
 */
package com.galnotor.watermark;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.gallery.MyWorkPairAdapter;
import com.galnotor.watermark.gallery.RewardPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts one of the user's creations (Pictures/WatermarkOnPhoto/mywork) on several picked photos
 * and saves each under Pictures/WatermarkOnPhoto. A user who has paid nothing gets at most 5
 * photos, scaled to HD 720p, and uses up the batch that the reward gave.
 */
public class BatchWatermark extends Activity {

    private static final int PICK_IMAGES = 1;
    private static final int FREE_BATCH_SIZE = 5;

    private Bitmap watermark;
    private boolean limited;
    private final List<Uri> pending = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_watermark);
        RewardPrefs.init(this);
        ListView listView = findViewById(R.id.batchWatermarkList);
        listView.setAdapter(new MyWorkPairAdapter(this, 0) {
            @Override
            public void onWorkSelected(Uri uri, Drawable drawable) {
                // The adapter's drawable must be a BitmapDrawable for this cast; its bitmap is
                // reused for every photo in the batch.
                watermark = ((BitmapDrawable) drawable).getBitmap();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, PICK_IMAGES);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick returns without saving anything, and the list screen stays
        // open.
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        // A multi-select result arrives as ClipData, while a single pick may come only through
        // getData.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                pending.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            pending.add(data.getData());
        }
        limited = RewardPrefs.isLockedWithoutTrial();
        if (limited) {
            // Drops photos from the end, so the first five in picking order are kept; with 8
            // picked, the last 3 are removed.
            while (pending.size() > FREE_BATCH_SIZE) {
                pending.remove(pending.size() - 1);
            }
            RewardPrefs.setRewardBatchCount(0);
        }
        saveNext();
    }

    /**
     * Saves one photo a turn of the main loop, so the screen keeps answering during a batch.
     */
    private void saveNext() {
        if (pending.isEmpty()) {
            Toast.makeText(this, R.string.batch_saved, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Takes the head of the queue; the size left after removal numbers the file name, so
        // photos saved under the same timestamp still differ: three photos get _2, _1 and _0.
        Uri uri = pending.remove(0);
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap photo = BitmapFactory.decodeStream(in);
            // A stream that does not decode is skipped, and the chain still goes on to the next
            // uri.
            if (photo != null) {
                AppUtils.saveImage("WatermarkOnPhoto", "WatermarkOnPhoto" + AppUtils.getTimeStamp() + "_" + pending.size() + ".jpg",
                        addWatermark(photo), this, false, savedUri -> { });
            }
        } catch (IOException | SecurityException e) {
            // A failed open or a lost permission is only logged; the photo is dropped and the
            // batch continues.
            Log.e("WatermarkOnPhoto", "saveNext: " + uri, e);
        }
        // Posting rather than calling directly lets input and drawing run between saves and keeps
        // the stack flat. The empty check above ends the chain, even when every photo failed.
        new Handler(getMainLooper()).post(this::saveNext);
    }

    /**
     * The photo, fitted into 1280 x 720 when limited, with the watermark in its bottom-right
     * corner at up to a quarter of its width and height.
     */
    private Bitmap addWatermark(Bitmap photo) {
        int width = photo.getWidth();
        int height = photo.getHeight();
        if (limited) {
            // Uses the longer side against 1280 and the shorter against 720, and never enlarges.
            // For 4000 x 3000: 1280/4000 = 0.32 and 720/3000 = 0.24, so the scale is 0.24 and the
            // result is 960 x 720.
            float scale = Math.min(1f, Math.min(1280f / Math.max(width, height), 720f / Math.min(width, height)));
            width = Math.round(width * scale);
            height = Math.round(height * scale);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(photo, null, new Rect(0, 0, width, height), paint);
        // One factor for both axes keeps the watermark's aspect. For a 960 x 720 result and a 400
        // x 200 mark: 240/400 = 0.6 and 180/200 = 0.9, so the factor is 0.6 and the mark is 240 x
        // 120.
        float markScale = Math.min(width / 4f / watermark.getWidth(), height / 4f / watermark.getHeight());
        // Continuing the example, the margin is 24, so the mark lands at (696, 576, 936, 696).
        int margin = width / 40;
        int left = width - margin - Math.round(watermark.getWidth() * markScale);
        int top = height - margin - Math.round(watermark.getHeight() * markScale);
        canvas.drawBitmap(watermark, null, new Rect(left, top, width - margin, height - margin), paint);
        return result;
    }
}
