package com.galnotor.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Starts a screen as the home screen starts it and answers its picker with an image the test
 * wrote, so the home screen's static billing client and ad object are set as in the app.
 */
public class ScreenTestSupport {

    /** A fresh home screen, as the launcher starts it, for a user who has paid nothing. */
    public static WatermarkHomeActivity startHome() {
        WatermarkHomeActivity.billingClient = null;
        WatermarkHomeActivity.rewardedVideoAd = null;
        WatermarkHomeActivity.skuPrices.clear();
        WatermarkHomeActivity.skuDetailsMap.clear();
        return Robolectric.buildActivity(WatermarkHomeActivity.class).setup().get();
    }

    /** Builds the activity that the home screen started last, with the home screen's intent. */
    public static <T extends Activity> T startedFrom(Activity home, Class<T> type) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /** Runs posted work, then everything due within ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Taps My Work's newest image, then the preview's Edit, and lays out the editor that it opens. */
    public static <T extends Activity> T editNewestFromMyWork(Class<T> editor) {
        WatermarkHomeActivity home = startHome();
        home.btnMyWork(null);
        MyCollectionActivity work = startedFrom(home, MyCollectionActivity.class);
        ((ViewGroup) ((ViewGroup) work.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        FinalImagePreviewActivity preview = startedFrom(work, FinalImagePreviewActivity.class);
        ArrayList<View> edit = new ArrayList<>();
        preview.getWindow().getDecorView().findViewsWithText(edit, "Edit", View.FIND_VIEWS_WITH_TEXT);
        edit.get(0).performClick();
        assertTrue(preview.isFinishing());
        Intent intent = shadowOf(preview).getNextStartedActivity();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(editor, intent).setup().get();
        idle(1500);
        return activity;
    }

    /** A PNG of one colour with a second colour in its top-left quarter. */
    public static File writeImage(String name, int width, int height, int color, int corner) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height / 2; y++) {
                bitmap.setPixel(x, y, corner);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the picker the activity opened last with the image, then lets it lay out. */
    public static void pick(Activity activity, File image) {
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle(1500);
    }
}
