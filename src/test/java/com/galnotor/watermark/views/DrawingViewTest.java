/*
 * Paints strokes on a 200x200 DrawingView with synthetic touches and checks the rendered pixels
 * for colour, width, soft edges, erasing, magic-brush stamps, undo and redo. It also checks the
 * saved stroke data, its replay into a fresh view and its scaling. The stroke widths the
 * assertions rely on, 6 px at first and 22 px after setSize(50), follow from the static sizeScale
 * and sizeBase set before each view is built. render and touch are shared from WatermarkViewTest.
 */
package com.galnotor.watermark.views;

import static com.galnotor.watermark.views.WatermarkViewTest.render;
import static com.galnotor.watermark.views.WatermarkViewTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.watermark.R;
import com.galnotor.watermark.model.ImageItem;
import com.galnotor.watermark.model.WatermarkLayers;
import com.galnotor.watermark.model.WatermarkMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingViewTest {
    private Activity activity;
    private DrawingView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These fields are static, so a value set by another test would otherwise carry over.
        DrawingView.sizeScale = 40;
        DrawingView.sizeBase = 2;
        view = newView();
    }

    private DrawingView newView() {
        DrawingView v = new DrawingView(activity);
        int spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        v.measure(spec, spec);
        v.layout(0, 0, 200, 200);
        return v;
    }

    /**
     * A stroke is a down, ten evenly spaced moves ending on the target, and an up. From x 10 to x
     * 190, each move advances 18 px.
     */
    private static void stroke(View v, float x, float y, float toX, float toY) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y + (toY - y) * i / 10);
        }
        touch(v, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void paintsErasesAndStampsStrokesThatUndoAndRedoInOrder() {
        // The view does not consume a touch until painting is turned on.
        assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        view.setPainting(true);
        view.setPaintColor(Color.BLUE);
        stroke(view, 10, 40, 190, 40);
        // The first line runs along y 40. Pixel 100,40 lies on it, while 100,47 is 7 px off its
        // centre, beyond half of its 6 px width.
        Bitmap out = render(view);
        assertEquals(Color.BLUE, out.getPixel(100, 40));
        assertEquals(0, out.getPixel(100, 47)); // 10% of the size: 6 px wide

        view.setSize(50); // 22 px wide
        stroke(view, 10, 80, 190, 80);
        view.setSmoothEdgePosition(100); // blur radius 10
        stroke(view, 10, 120, 190, 120);
        out = render(view);
        // For the 22 px line along y 80, y 87 is 7 px off centre and inside the 11 px half-width.
        // For the blurred line along y 120, y 133 is 13 px off centre, past the half-width but
        // within the blur, so its alpha is partial.
        assertEquals(Color.BLUE, out.getPixel(100, 87));
        int edge = Color.alpha(out.getPixel(100, 133));
        assertTrue(edge > 0 && edge < 255);

        view.setPainting(false);
        view.setErase(true);
        view.setSize(20);
        view.setSmoothEdgePosition(0);
        // The eraser stroke runs down x 100. It clears the first blue line there, while x 60 keeps
        // its colour.
        stroke(view, 100, 10, 100, 190);
        out = render(view);
        assertEquals(0, out.getPixel(100, 40));
        assertEquals(Color.BLUE, out.getPixel(60, 40));
        // drawn over the photo, as an export draws it, the eraser leaves the photo alone
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        view.draw(new Canvas(photo));
        assertEquals(Color.YELLOW, photo.getPixel(100, 40));

        view.setErase(false);
        view.setMagicBrush(true);
        view.setMagicBrushStyle(R.drawable.mg5);
        stroke(view, 10, 170, 190, 170);
        Bitmap stamped = render(view);
        assertNotEquals(0, stamped.getPixel(40, 170));

        // Five strokes are recorded: three painted, one erased and one stamped. The first undo
        // removes the stamp, and the second removes the eraser stroke, bringing the blue at 100,40
        // back. Two redos then restore a render identical to the stamped one, and all five strokes
        // remain in the saved data.
        view.undo();
        assertEquals(0, render(view).getPixel(40, 170));
        view.undo();
        assertEquals(Color.BLUE, render(view).getPixel(100, 40));
        view.redo();
        view.redo();
        assertTrue(stamped.sameAs(render(view)));
        assertEquals(5, view.getJSONPaintData().length);
    }

    @Test
    public void savedStrokesAndTapsReplayAlignedAndScaled() {
        view.setPainting(true);
        view.setPaintColor(Color.RED);
        stroke(view, 20, 50, 180, 50);
        // A down and an up at one point with no move still leaves a red mark at that point.
        touch(view, MotionEvent.ACTION_DOWN, 100, 150);
        touch(view, MotionEvent.ACTION_UP, 100, 150);
        Bitmap drawn = render(view);
        assertEquals(Color.RED, drawn.getPixel(100, 150));

        ImageItem[] saved = view.getJSONPaintData();
        DrawingView restored = newView();
        restored.setPaintDataFromJSON(saved);
        // Replaying the saved data into a freshly laid-out view must give an identical render.
        assertTrue(drawn.sameAs(render(restored)));
        // undo takes the tap off both lists, so the next save has only the line
        restored.undo();
        assertEquals(0, render(restored).getPixel(100, 150));
        assertEquals(1, restored.getJSONPaintData().length);
        assertEquals(20, restored.getJSONPaintData()[0].points[0], 0);

        WatermarkLayers layers = new WatermarkLayers();
        layers.imageItems = saved;
        // Scaling by 0.5 moves the line from y 50 to y 25 and the tap from 100,150 to 50,75. Pixel
        // 50,50 lies between them and must stay empty.
        WatermarkMapper.scaleLayers(layers, 0.5f);
        DrawingView half = newView();
        half.setPaintDataFromJSON(layers.imageItems);
        Bitmap small = render(half);
        assertEquals(Color.RED, small.getPixel(50, 25));
        assertEquals(Color.RED, small.getPixel(50, 75));
        assertEquals(0, small.getPixel(50, 50));
    }
}
