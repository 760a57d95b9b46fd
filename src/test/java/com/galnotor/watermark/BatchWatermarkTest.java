package com.galnotor.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.galnotor.watermark.gallery.RewardPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchWatermarkTest {

    static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 24);
        }
    }

    @Test
    public void unpaidUserGetsFiveWatermarked720pPhotosAndUsesUpTheBatch() throws Exception {
        File dir = MyCollectionActivityTest.picturesFolder();
        MyCollectionActivityTest.writeImage(new File(dir, "mywork/mark.png"), 200, 100, Color.RED, 1000L);
        RewardPrefs.init(RuntimeEnvironment.getApplication());
        RewardPrefs.setRewardBatchCount(1);

        BatchWatermark activity = Robolectric.buildActivity(BatchWatermark.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.batchWatermarkList);
        list.getChildAt(0).findViewById(R.id.dialogPagerImageViewOne).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        File photo = MyCollectionActivityTest.writeImage(new File(activity.getCacheDir(), "photo.png"), 2000, 1500, Color.BLUE, 1000L);
        ClipData photos = new ClipData("photos", new String[]{"image/png"}, new ClipData.Item(Uri.fromFile(photo)));
        for (int i = 1; i < 7; i++) {
            photos.addItem(new ClipData.Item(Uri.fromFile(photo)));
        }
        Intent result = new Intent();
        result.setClipData(photos);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        File[] saved = dir.listFiles((folder, name) -> name.endsWith(".jpg"));
        assertEquals(5, saved.length);
        for (File file : saved) {
            Bitmap out = BitmapFactory.decodeFile(file.getPath());
            assertEquals(960, out.getWidth());
            assertEquals(720, out.getHeight());
            assertNear(Color.BLUE, out.getPixel(100, 100));
            assertNear(Color.RED, out.getPixel(816, 636));
        }
        assertEquals(0, RewardPrefs.getRewardBatchCount());
        assertTrue(activity.isFinishing());
    }
}
