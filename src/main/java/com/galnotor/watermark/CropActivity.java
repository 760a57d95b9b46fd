package com.galnotor.watermark;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * The crop screen. It hands its result over in these fields: the cropped image and the path of
 * the file it came from.
 */
public class CropActivity extends Activity {
    public static Bitmap croppedBitmap;
    public static String croppedImagePath;
    public static Bitmap croppedPreview;
}
