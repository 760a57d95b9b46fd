/*
 * Uses rendered pixels to check how picture frames hold a photo. A StickerFrameView moves its
 * picture with a drag. A FrameCollageView empties a frame only when a touch is released on that
 * frame's delete handle, and it keeps separate pictures per frame. A FocusImageView draws a mark
 * when focused. Tests that need a picture read the 100x100 green PNG written to the cache before
 * each test.
 */
package com.galnotor.watermark.views;

import static com.galnotor.watermark.views.WatermarkViewTest.drag;
import static com.galnotor.watermark.views.WatermarkViewTest.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameViewsTest {
    private Activity activity;
    private String photo;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The photo is written to a real file because these views take a path rather than a
        // bitmap.
        File file = new File(activity.getCacheDir(), "photo.png");
        Bitmap green = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = file.getPath();
    }

    private static void layout(View v) {
        int spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        v.measure(spec, spec);
        v.layout(0, 0, 200, 200);
    }

    @Test
    public void picturePlacedInAFrameMovesWithTheFinger() {
        StickerFrameView frames = new StickerFrameView(activity);
        layout(frames);
        // After the picture is set, the view is measured and laid out again before it is rendered.
        frames.setText(photo, false);
        layout(frames);
        assertEquals(Color.GREEN, render(frames).getPixel(20, 30));
        // Dragging 40 px to the right shifts the picture. The green seen at 20,30 is now found at
        // 60,30, and the old spot no longer shows it.
        drag(frames, 40, 40, 80, 40);
        Bitmap out = render(frames);
        assertNotEquals(Color.GREEN, out.getPixel(20, 30));
        assertEquals(Color.GREEN, out.getPixel(60, 30));
    }

    @Test
    public void onlyAReleaseOnTheDeleteHandleAloneEmptiesAFrame() {
        FrameCollageView collage = new FrameCollageView(activity);
        layout(collage);
        collage.setImagePath(photo, false);
        layout(collage);
        // shrunk until all three handle squares overlap: a drag from the resize handle keeps it
        collage.setZoom(-180);
        // The drag starts at 23,23, where the shrunken handles overlap, and ends 40 px away on
        // both axes; the frame keeps its picture.
        drag(collage, 23, 23, 63, 63);
        assertEquals(Color.GREEN, render(collage).getPixel(10, 10));
        collage.setZoom(0);
        // At full zoom, a press and release at 7,7 with no movement, on the delete handle, empties
        // the frame.
        drag(collage, 7, 7, 7, 7);
        assertNotEquals(Color.GREEN, render(collage).getPixel(10, 10));
    }

    @Test
    public void eachFrameTakesItsOwnPictureAndADeletedOneStaysGone() {
        FrameCollageView collage = new FrameCollageView(activity);
        layout(collage);
        // Frame index 1 is chosen before the picture is set, so the picture lands in the frame
        // that covers 150,30.
        collage.setClickedFrameIndex(1);
        collage.setImagePath(photo, true);
        layout(collage);
        assertEquals(Color.GREEN, render(collage).getPixel(150, 30));
        // released on the second frame's delete handle, then a picture for the third frame
        drag(collage, 104, 7, 104, 7);
        collage.setClickedFrameIndex(2);
        collage.setImagePath(photo, true);
        layout(collage);
        Bitmap out = render(collage);
        // The deleted second frame stays empty after another frame is filled, and the picture
        // given to index 2 shows at 100,185.
        assertNotEquals(Color.GREEN, out.getPixel(150, 30));
        assertEquals(Color.GREEN, out.getPixel(100, 185));
    }

    @Test
    public void focusMarksTheChosenFilterThumbnail() {
        FocusImageView thumb = new FocusImageView(activity);
        int spec = View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY);
        thumb.measure(spec, spec);
        thumb.layout(0, 0, 64, 64);
        // Without focus the pixel at 32,7 is transparent; with focus it is white.
        assertEquals(0, render(thumb).getPixel(32, 7));
        thumb.setFilterFocus(true);
        assertEquals(Color.WHITE, render(thumb).getPixel(32, 7));
    }
}
