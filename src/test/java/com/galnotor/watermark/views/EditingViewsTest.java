/*
 * Lays out three editing widgets at fixed pixel sizes and checks their geometry, or the values
 * they report to listeners for synthetic touches. The mdpi qualifier makes one dp equal one pixel,
 * so the sizes in the assertions are pixels.
 */
package com.galnotor.watermark.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.galnotor.watermark.viewgroups.ZoomManagerViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class EditingViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void layout(View view, int w, int h) {
        view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    private static void touch(View view, int action, float x, float y) {
        // Unlike the shared helper in WatermarkViewTest, these events carry the current uptime
        // rather than time 0.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void zoomGroupTakesThePictureAspectAndZoomsOutATallOne() {
        FrameLayout area = new FrameLayout(context);
        ZoomManagerViewGroup group = new ZoomManagerViewGroup(context, null);
        area.addView(group, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        // A 1000x500 picture in a 320x374 area takes the full width of 320, which makes it 160
        // tall. Centred, its top is (374 - 160) / 2 = 107 and its bottom 267, and no scaling is
        // needed.
        group.setAspectRatio(6, 1000, 500);
        layout(area, 320, 374);
        assertEquals(new Rect(0, 107, 320, 267), new Rect(group.getLeft(), group.getTop(), group.getRight(), group.getBottom()));
        assertEquals(1f, group.getScaleX(), 0f);

        // A 500x1000 picture at width 320 is 640 tall. Centred, its top is (374 - 640) / 2 = -133,
        // and it is then scaled by 374 / 640 on both axes so that it fits the area's height.
        group.setAspectRatio(6, 500, 1000);
        layout(area, 320, 374);
        assertEquals(new Rect(0, -133, 320, 507), new Rect(group.getLeft(), group.getTop(), group.getRight(), group.getBottom()));
        assertEquals(374f / 640, group.getScaleX(), 1e-6);
        assertEquals(374f / 640, group.getScaleY(), 1e-6);
    }

    @Test
    public void sliderDragReportsPositionsFrom0To100() {
        NameArtPopUpSliderView slider = new NameArtPopUpSliderView(context, null);
        List<Float> positions = new ArrayList<>();
        slider.setOnPositionChangeListener(positions::add);
        new FrameLayout(context).addView(slider);
        layout(slider, 220, 32);
        slider.setThumb(30);
        // the thumb's radius (10 px) keeps it inside: the track runs from x 10 to 210
        touch(slider, MotionEvent.ACTION_DOWN, 10, 16);
        touch(slider, MotionEvent.ACTION_MOVE, 160, 16);
        touch(slider, MotionEvent.ACTION_UP, 300, 16);
        // Positions follow (x - 10) / 200 * 100. So x 10 gives 0 and x 160 gives 75, while x 300
        // lies past the end of the track and is reported as 100.
        assertEquals(List.of(0f, 75f, 100f), positions);
    }

    @Test
    public void paletteReportsTheTouchedColour() {
        ColorTabview2 palette = new ColorTabview2(context, null);
        List<Integer> colors = new ArrayList<>();
        palette.setOnView2ClickListener(colors::add);
        layout(palette, 240, 210);
        // The down, move and up each report the colour under the finger: white at 5,5, red at
        // 5,105 and black at 235,5.
        touch(palette, MotionEvent.ACTION_DOWN, 5, 5);
        touch(palette, MotionEvent.ACTION_MOVE, 5, 105);
        touch(palette, MotionEvent.ACTION_UP, 235, 5);
        assertEquals(List.of(Color.WHITE, Color.RED, Color.BLACK), colors);
    }
}
