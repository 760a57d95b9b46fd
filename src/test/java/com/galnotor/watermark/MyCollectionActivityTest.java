package com.galnotor.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCollectionActivityTest {

    static File writeImage(File file, int width, int height, int color, long modified) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    static File picturesFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WatermarkOnPhoto");
    }

    @Test
    public void listsSavedImagesNewestFirstAndTapShowsOne() throws Exception {
        File dir = picturesFolder();
        writeImage(new File(dir, "old.jpg"), 40, 30, 0xFF0000FF, 1_000_000L);
        writeImage(new File(dir, "mywork/new.png"), 40, 30, 0xFFFF0000, 3_000_000L);
        writeImage(new File(dir, "middle.png"), 40, 30, 0xFF00FF00, 2_000_000L);

        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, grid.getCount());

        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        Uri uri = preview.getParcelableExtra("extra_uri");
        assertEquals("new.png", uri.getLastPathSegment());

        grid.getChildAt(2).performClick();
        assertEquals("old.jpg", ((Uri) shadowOf(activity).getNextStartedActivity().getParcelableExtra("extra_uri")).getLastPathSegment());

        FinalImagePreviewActivity shown = Robolectric.buildActivity(FinalImagePreviewActivity.class, preview).setup().get();
        ImageView image = (ImageView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(image.getDrawable());
    }
}
