package com.galnotor.watermark.gallery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.galnotor.watermark.R;
import com.galnotor.watermark.model.WatermarkMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers that every screen shares: sizes, angles, bitmaps, file names, saving and the
 * lock test of the paid content.
 */
public class AppUtils {

    public static final String FILE_PROVIDER_AUTHORITY = "com.galnotor.watermark.fileprovider";

    private static DisplayMetrics displayMetrics;

    /**
     * Records the display metrics of the given context; the size argument is kept for callers.
     */
    public static void initialize(Context context, float size) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        return displayMetrics != null ? displayMetrics : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /**
     * The brush sizes are fractions of this value, which is the screen width in pixels.
     */
    public static float getDensityScale() {
        return metrics().widthPixels;
    }

    /**
     * Number of pages of 12 that the locked items fill in the unlock dialog.
     */
    public static int getStickerPageIds() {
        return (StickerConstants.watermarkSetLarge.length + StickerConstants.stickerSetA.length + 11) / 12;
    }

    public static float scaledSize(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPxInt(Context context, float dp) {
        return Math.round(scaledSize(dp, context));
    }

    /**
     * Maps a slider position of 0 to 100 onto min..max.
     */
    public static float mapRange(float min, float max, float position) {
        return min + (max - min) * position / 100f;
    }

    /**
     * Signed angle in radians, about the centre (cx, cy), from the first point to the second;
     * clockwise on screen is positive, as for Canvas.rotate.
     */
    public static double getAngle(double x1, double y1, double x2, double y2, double cx, double cy) {
        return Math.atan2(y2 - cy, x2 - cx) - Math.atan2(y1 - cy, x1 - cx);
    }

    /**
     * Hue stickers rotate their colour over -180..180; the others are colorized over -100..100.
     * The stamps of stickerSetB take the hue rotation.
     */
    public static boolean isRotatableType(int stickerType) {
        for (int res : StickerConstants.stickerSetB) {
            if (res == stickerType) {
                return true;
            }
        }
        return false;
    }

    /**
     * watermarkSetLarge and stickerSetA are locked until the user pays or watches a rewarded
     * video, which opens them for 24 hours.
     */
    public static boolean isLocked(Context context, int drawableRes) {
        if (!RewardPrefs.isLockedWithoutTrial() || RewardPrefs.isRewardUnlockActive()) {
            return false;
        }
        for (int res : StickerConstants.watermarkSetLarge) {
            if (res == drawableRes) {
                return true;
            }
        }
        for (int res : StickerConstants.stickerSetA) {
            if (res == drawableRes) {
                return true;
            }
        }
        return false;
    }

    /**
     * The drawable mgN of the style cell magicBrushStyleN.
     */
    public static int getStyleIndex(View view) {
        String name = view.getResources().getResourceEntryName(view.getId());
        return WatermarkMapper.indexToMagicIcon(Integer.parseInt(name.substring("magicBrushStyle".length())));
    }

    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadResourceBitmap(Resources resources, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * The file path behind a file or media content uri, or null when it has none.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            Log.e("WatermarkOnPhoto", "getPathFromUri: ", e);
        }
        return null;
    }

    /**
     * Date and time down to the millisecond, with no '.' in it.
     */
    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }

    public static String generateFileName() {
        return "JPEG_" + getTimeStamp();
    }

    /**
     * Writes the bitmap to Pictures/folder/fileName as PNG or JPEG, then hands a shareable uri of
     * the file to the callback. Nothing is handed on when the file cannot be written.
     */
    public static void saveImage(String folder, String fileName, Bitmap bitmap, Context context, boolean png, UriCallback callback) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("WatermarkOnPhoto", "saveImage: ", e);
            return;
        }
        callback.onUriSelected(FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file));
    }

    /**
     * Only logs: a purchase that goes through arrives in onPurchasesUpdated.
     */
    public static void handleBillingResult(BillingResult result) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d("WatermarkOnPhoto", "handleBillingResult: " + result.getResponseCode() + " " + result.getDebugMessage());
        }
    }

    /**
     * Opens this app's store page to rate it, or the maker's list of apps.
     */
    public static void openStoreLink(Activity activity, boolean rate) {
        Uri uri = rate ? Uri.parse("market://details?id=" + activity.getPackageName())
                : Uri.parse("market://search?q=pub:Galnotor");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.unable_to_load_page, Toast.LENGTH_SHORT).show();
        }
    }
}
