/*
 * onCreate loads the picture, from a file path when one is known and otherwise straight from the
 * uri's stream, and hands it to the CropView in the layout. The view fits the picture inside
 * itself and keeps the crop rectangle in view coordinates. It turns that rectangle into picture
 * pixels only when done asks. done cuts from the same bitmap the view draws, so the conversion is
 * a single scale and offset. The static fields are shared, so each Done overwrites the previous
 * crop.
 */
package com.galnotor.watermark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.galnotor.watermark.gallery.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The crop screen. It shows the picture of the extra "image" (a file path) or "image_uri" (a Uri)
 * under a crop rectangle that the user drags. Done hands the crop over in these fields: the
 * cropped image, a PNG file of it and a small copy, and finishes with RESULT_OK.
 */
public class CropActivity extends Activity {
    public static Bitmap croppedBitmap;
    public static String croppedImagePath;
    /**
     * At most 256 px on its longer side; see done.
     */
    public static Bitmap croppedPreview;

    private Bitmap picture;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra("image_uri");
        // The "image" extra wins. Otherwise a path is sought from the uri, and a null path falls
        // back to decoding the uri directly.
        String path = getIntent().hasExtra("image") ? getIntent().getStringExtra("image") : AppUtils.getPathFromUri(uri, this);
        // Decoded near the screen's size, which is as large as the canvas shows it.
        picture = path != null ? AppUtils.decodeSampledBitmap(path, AppUtils.getScreenWidth(), AppUtils.getScreenWidth()) : decode(uri);
        // Both decode routes can give null, for a missing file, an unreadable stream or data that
        // is not an image.
        if (picture == null) {
            Toast.makeText(this, "Unable to load image.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.crop_screen_layout);
        cropView = findViewById(R.id.cropView);
        // The view reads this field in onSizeChanged and onDraw, which run during layout and
        // drawing after onCreate returns.
        cropView.picture = picture;
        findViewById(R.id.cropDone).setOnClickListener(v -> done());
    }

    private Bitmap decode(Uri uri) {
        // try-with-resources closes the stream; decodeStream gives null for data it cannot decode.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void done() {
        Rect crop = cropView.cropOfPicture();
        // The crop comes from the loaded picture, not from what the view drew, so its size is in
        // picture pixels.
        croppedBitmap = Bitmap.createBitmap(picture, crop.left, crop.top, crop.width(), crop.height());
        // A crop under 256 px is not enlarged. For a 1000 x 500 crop the scale is 0.256, giving a
        // 256 x 128 preview.
        float scale = Math.min(1f, 256f / Math.max(crop.width(), crop.height()));
        // The floor of 1 keeps very thin crops valid: for a 1000 x 1 crop the height is 0.256,
        // which rounds to 0 and becomes 1.
        croppedPreview = Bitmap.createScaledBitmap(croppedBitmap, Math.max(1, Math.round(crop.width() * scale)), Math.max(1, Math.round(crop.height() * scale)), true);
        File file = new File(getFilesDir(), "crop_" + AppUtils.getTimeStamp() + ".png");
        // Cleared first, so a failed write leaves null here instead of an earlier crop's path.
        croppedImagePath = null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            croppedImagePath = file.getAbsolutePath();
        } catch (IOException e) {
            Toast.makeText(this, "Unable to save the crop.", Toast.LENGTH_SHORT).show();
        }
        // The result is OK even when the file could not be written; then only croppedImagePath is
        // null.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The picture fitted in the view, and the crop rectangle over it: a drag from near a corner
     * moves that corner, any other drag moves the whole rectangle, always within the picture.
     */
    public static class CropView extends View {
        private final Paint shade = new Paint();
        private final Paint frame = new Paint();
        /**
         * The picture's rectangle in view coordinates, centred and fitted.
         */
        private final RectF shown = new RectF();
        /**
         * In view coordinates, kept inside shown and at least handle wide and tall.
         */
        private final RectF crop = new RectF();
        /**
         * Both the touch radius around a corner and the smallest side the crop may shrink to.
         */
        private final float handle;
        Bitmap picture;
        /**
         * 0 to 3 for the grabbed corner, -1 when the drag moves the whole rectangle.
         */
        private int corner;
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            handle = AppUtils.scaledSize(24, context);
            shade.setColor(0xAA000000);
            frame.setColor(Color.WHITE);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(AppUtils.scaledSize(2, context));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // A fit that keeps the aspect ratio: a 2000 x 1000 picture in a 1080 x 1500 view gets
            // min(0.54, 1.5) = 0.54, so it shows as 1080 x 540 at (0, 480, 1080, 1020).
            float scale = Math.min((float) w / picture.getWidth(), (float) h / picture.getHeight());
            float pw = picture.getWidth() * scale;
            float ph = picture.getHeight() * scale;
            shown.set((w - pw) / 2, (h - ph) / 2, (w + pw) / 2, (h + ph) / 2);
            // Every size change resets the crop to the whole picture.
            crop.set(shown);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(picture, null, shown, null);
            canvas.save();
            // With the crop clipped out, the shade darkens only the part of the picture outside
            // it.
            canvas.clipRect(crop, Region.Op.DIFFERENCE);
            canvas.drawRect(shown, shade);
            canvas.restore();
            // Drawn after restore so the frame is not clipped away along with the crop's inside.
            canvas.drawRect(crop, frame);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The array order matches the corner numbers the move code uses.
                float[] xs = {crop.left, crop.right, crop.right, crop.left};
                float[] ys = {crop.top, crop.top, crop.bottom, crop.bottom};
                corner = -1;
                for (int i = 0; i < 4; i++) {
                    // No break, so when several corners are in reach, as on a small crop, the
                    // highest index wins.
                    if (Math.hypot(x - xs[i], y - ys[i]) < handle) {
                        corner = i;
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Corners 0 to 3 run clockwise from top-left; the rectangle keeps a handle's size.
                if (corner == 0 || corner == 3) crop.left = clamp(x, shown.left, crop.right - handle);
                if (corner == 1 || corner == 2) crop.right = clamp(x, crop.left + handle, shown.right);
                if (corner == 0 || corner == 1) crop.top = clamp(y, shown.top, crop.bottom - handle);
                if (corner == 2 || corner == 3) crop.bottom = clamp(y, crop.top + handle, shown.bottom);
                if (corner < 0) {
                    // Each delta is clamped so the rectangle stops at shown's edges. If crop.left
                    // is 10 px right of shown.left, a drag of -30 moves it only -10.
                    crop.offset(clamp(x - lastX, shown.left - crop.left, shown.right - crop.right),
                            clamp(y - lastY, shown.top - crop.top, shown.bottom - crop.bottom));
                }
                invalidate();
            }
            // Updated on every event, DOWN included, so the first MOVE's delta is measured from
            // the press point.
            lastX = x;
            lastY = y;
            // Consuming DOWN is what makes the view receive the MOVE events that follow.
            return true;
        }

        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }

        /** The crop rectangle in the picture's pixels. */
        Rect cropOfPicture() {
            // One factor serves both axes because the fit keeps the aspect ratio. With 2000 px
            // shown as 1080 the factor is about 1.852, so an edge 108 view px in maps to 200
            // picture px.
            float scale = picture.getWidth() / shown.width();
            Rect rect = new Rect(Math.round((crop.left - shown.left) * scale), Math.round((crop.top - shown.top) * scale),
                    Math.round((crop.right - shown.left) * scale), Math.round((crop.bottom - shown.top) * scale));
            // Rounding can push an edge a pixel past the picture; the intersect trims it back so
            // createBitmap gets a valid area.
            rect.intersect(0, 0, picture.getWidth(), picture.getHeight());
            return rect;
        }
    }
}
