/*
 * Drives WatermarkView with synthetic touches and checks stickers' positions, sizes, rotations and
 * rendered pixels. It also covers undo and redo, filling template slots with words, and saving
 * items to TextItem arrays and restoring them. Stickers and texts both come back from
 * getStickersAndTextClassArray as TextItem entries. The static render, touch and drag helpers are
 * shared with the other view tests in the package. Tests render once after adding items and before
 * touching them, and drag renders after every gesture.
 */
package com.galnotor.watermark.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galnotor.watermark.BitmapSticker;
import com.galnotor.watermark.R;
import com.galnotor.watermark.TextSticker;
import com.galnotor.watermark.model.TextItem;
import com.galnotor.watermark.model.WatermarkLayers;
import com.galnotor.watermark.model.WatermarkMapper;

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
public class WatermarkViewTest {
    private Activity activity;
    private WatermarkView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = newView();
    }

    /** A view three levels below a RelativeLayout, as the editors hold it, laid out at 400x400. */
    private WatermarkView newView() {
        WatermarkView v = new WatermarkView(activity);
        FrameLayout inner = new FrameLayout(activity);
        inner.addView(v);
        FrameLayout outer = new FrameLayout(activity);
        outer.addView(inner);
        RelativeLayout root = new RelativeLayout(activity);
        root.addView(outer);
        // Each call replaces the activity's content view, so a later view takes the earlier one's
        // place in the window while the test still holds both objects.
        activity.setContentView(root);
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        root.measure(spec, spec);
        root.layout(0, 0, 400, 400);
        return v;
    }

    static Bitmap render(View v) {
        // Draws the view into a bitmap of its current size, so pixels where nothing is drawn stay
        // transparent.
        Bitmap out = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(out));
        return out;
    }

    static void touch(View v, int action, float x, float y) {
        // Every event built here uses time 0 as both its down time and its event time.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * A down, a move to the midpoint, a move to the target and an up. With the same start and end,
     * this acts as a tap.
     */
    static void drag(View v, float x, float y, float toX, float toY) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(v, MotionEvent.ACTION_MOVE, toX, toY);
        touch(v, MotionEvent.ACTION_UP, toX, toY);
        render(v);
    }

    private static float cx(BitmapSticker s) {
        // The sticker's centre, computed from its left edge plus half its width; cy does the same
        // vertically.
        return s.getX() + s.getWidth() / 2;
    }

    private static float cy(BitmapSticker s) {
        return s.getY() + s.getHeight() / 2;
    }

    private TextSticker addText(String text, float x, float y) {
        TextSticker t = new TextSticker(text, 400, 400, activity);
        t.setCenterX(x);
        t.setCenterY(y);
        view.addText(t);
        return t;
    }

    @Test
    public void stickerIsMovedScaledRotatedLockedAndDeletedByTouch() {
        // The sticker is added from a resource and drawn, and a tap at 200,200, the view's centre,
        // selects it.
        view.addStickerFromResource(R.drawable.watermark_1);
        render(view);
        drag(view, 200, 200, 200, 200);
        BitmapSticker s = view.getSeletectedSticker();
        assertNotNull(s);
        float x = s.getX(), y = s.getY(), w = s.getWidth();

        // Dragging from the centre moves the sticker by the same 30,20.
        drag(view, cx(s), cy(s), cx(s) + 30, cy(s) + 20);
        assertEquals(x + 30, s.getX(), 0.5);
        assertEquals(y + 20, s.getY(), 0.5);

        // getScaleX and getScaleY serve as the resize handle's position. Dragging it 30 px outward
        // on both axes widens the sticker by about 30.
        drag(view, s.getScaleX(), s.getScaleY(), s.getScaleX() + 30, s.getScaleY() + 30);
        assertEquals(w + 30, s.getWidth(), 3);

        // the rotate handle (top-right) dragged round to the bottom-right turns it a quarter
        float rx = s.getRotateX(), ry = s.getRotateY();
        drag(view, rx, ry, rx, ry + s.getHeight());
        assertEquals(90, s.getRotation(), 2);

        // done: locked and deselected; a drag no longer moves it
        s.setLocked(true);
        s.setSelected(false);
        x = s.getX();
        // There are two drags, so a first one that may only select is followed by one that would
        // move an unlocked sticker.
        drag(view, cx(s), cy(s), cx(s) + 40, cy(s));
        drag(view, cx(s), cy(s), cx(s) + 40, cy(s));
        assertEquals(x, s.getX(), 0.01);

        // A tap on the delete handle still removes the locked sticker, leaving no items.
        drag(view, s.getDeleteX(), s.getDeleteY(), s.getDeleteX(), s.getDeleteY());
        assertEquals(0, view.getStickersAndTextClassArray().length);
    }

    private void twoFingers(int action, float x0, float y0, float x1, float y1) {
        // Builds a two-pointer event with pointer ids 0 and 1 at the given coordinates.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        MotionEvent e = MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void twoFingersScaleAndTurnTheSelectedSticker() {
        view.addStickerFromResource(R.drawable.watermark_1);
        render(view);
        drag(view, 200, 200, 200, 200);
        BitmapSticker s = view.getSeletectedSticker();
        float w = s.getWidth();
        // The fingers start 40 px apart on a horizontal line, at 180,200 and 220,200. They move to
        // 200,160 and 200,240, 80 px apart on a vertical line. The distance doubling doubles the
        // width, and the line turning from horizontal to vertical turns the sticker 90 degrees.
        touch(view, MotionEvent.ACTION_DOWN, 180, 200);
        // Pointer index 1 is packed into the action with ACTION_POINTER_INDEX_SHIFT, so this down
        // and the later up name the second finger.
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180, 200, 220, 200);
        twoFingers(MotionEvent.ACTION_MOVE, 200, 160, 200, 240);
        twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 160, 200, 240);
        touch(view, MotionEvent.ACTION_UP, 200, 160);
        assertEquals(2 * w, s.getWidth(), 0.5);
        assertEquals(90, s.getRotation(), 0.5);
    }

    @Test
    public void textIsMovedAndSizedByTouchAndOpensTheEditorOnDoubleTap() {
        // For a text sticker, getX and getY follow its centre: placed at 200,200 and dragged by
        // 30,-20, it reads 230,180.
        TextSticker t = addText("Hello watermark", 200, 200);
        render(view);
        drag(view, 200, 200, 200, 200);
        assertSame(t, view.getSeletectedTextView());
        drag(view, 200, 200, 230, 180);
        assertEquals(230, t.getX(), 0.5);
        assertEquals(180, t.getY(), 0.5);

        float size = t.getTextSize();
        // A resize drag of 20 px on each axis must grow the text size by more than 20.
        drag(view, t.getScaleX(), t.getScaleY(), t.getScaleX() + 20, t.getScaleY() + 20);
        assertTrue(t.getTextSize() > size + 20);

        final TextSticker[] edited = new TextSticker[1];
        view.setOnTextEditListener(sticker -> edited[0] = sticker);
        // Two taps at the text's new centre, with down times 100 ms apart and each up 20 ms after
        // its down, make the double tap that calls the edit listener with this text.
        for (long time : new long[]{1000, 1100}) {
            MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 230, 180, 0);
            MotionEvent up = MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 230, 180, 0);
            view.dispatchTouchEvent(down);
            view.dispatchTouchEvent(up);
        }
        assertSame(t, edited[0]);
    }

    @Test
    public void flipTintAndAlphaChangeHowTheStickerDraws() {
        // A 40x40 bitmap is red on its left half and blue from x 20. Placed at 100,100 at size 40,
        // its pixel at 105,120 falls in the red half.
        Bitmap halves = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        Canvas c = new Canvas(halves);
        c.clipRect(20, 0, 40, 40);
        c.drawColor(Color.BLUE);
        view.addSticker(new BitmapSticker(activity, 100, 100, halves, 40, 40, true, 0, false));
        assertEquals(Color.RED, render(view).getPixel(105, 120));

        drag(view, 120, 120, 120, 120);
        BitmapSticker s = view.getSeletectedSticker();
        // The sticker is tapped to select it and deselected before the pixel checks. The flip
        // brings blue to 105,120, the red tint changes that colour, and alpha 0 leaves it
        // transparent.
        s.setSelected(false);
        s.flip();
        assertEquals(Color.BLUE, render(view).getPixel(105, 120));
        s.setRedTint(100);
        assertNotEquals(Color.BLUE, render(view).getPixel(105, 120));
        s.setAlpha(0);
        assertEquals(0, Color.alpha(render(view).getPixel(105, 120)));
    }

    @Test
    public void theMainImageLiesUnderTheItems() throws Exception {
        File file = new File(activity.getCacheDir(), "main.png");
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The green main image shows at 20,20, and the red sticker at 100,100 shows at 120,120 on
        // top of it.
        view.setMainImage(file.getPath(), 0, false);
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.addSticker(new BitmapSticker(activity, 100, 100, red, 40, 40, true, 0, false));
        Bitmap out = render(view);
        assertEquals(Color.GREEN, out.getPixel(20, 20));
        assertEquals(Color.RED, out.getPixel(120, 120));
    }

    @Test
    public void handlesActOnlyOnTheSelectedItemAndOneItemIsSelected() {
        // Two blank 48x48 stickers sit at 50,50 and 250,250. Taps at 85,85 and 285,285 select each
        // in turn, and only the one selected last has focus.
        view.addSticker(new BitmapSticker(activity, 50, 50, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888), true));
        view.addSticker(new BitmapSticker(activity, 250, 250, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888), true));
        render(view);
        drag(view, 85, 85, 85, 85);
        BitmapSticker a = view.getSeletectedSticker();
        drag(view, 285, 285, 285, 285);
        BitmapSticker b = view.getSeletectedSticker();
        assertNotEquals(a, b);
        assertTrue(b.isFocused() && !a.isFocused());

        // a first touch on the delete handle of the other sticker only selects it
        drag(view, a.getDeleteX(), a.getDeleteY(), a.getDeleteX(), a.getDeleteY());
        assertEquals(2, view.getStickersAndTextClassArray().length);
        assertSame(a, view.getSeletectedSticker());
        // A second tap, now on the selected sticker's own handle, deletes it and clears the
        // selection.
        drag(view, a.getDeleteX(), a.getDeleteY(), a.getDeleteX(), a.getDeleteY());
        assertEquals(1, view.getStickersAndTextClassArray().length);
        assertNull(view.getSeletectedSticker());
    }

    private String[] texts() {
        TextItem[] items = view.getStickersAndTextClassArray();
        String[] out = new String[items.length];
        for (int i = 0; i < items.length; i++) out[i] = items[i].text;
        return out;
    }

    @Test
    public void undoAndRedoStepThroughAddsAndDeletes() {
        addText("A text", 60, 60);
        TextSticker b = addText("B text", 200, 200);
        addText("C text", 340, 340);
        render(view);
        // B is tapped first to select it, so the following tap on its delete handle removes it.
        drag(view, 200, 200, 200, 200);
        drag(view, b.getDeleteX(), b.getDeleteY(), b.getDeleteX(), b.getDeleteY());
        assertEquals("[A text, C text]", java.util.Arrays.toString(texts()));
        // From [A, C], two undos leave no items and one redo brings back only A. After D is added,
        // the redo changes nothing, giving [A, D].
        view.undo();
        view.undo();
        assertEquals("[]", java.util.Arrays.toString(texts()));
        view.redo();
        assertEquals("[A text]", java.util.Arrays.toString(texts()));
        addText("D text", 100, 300);
        view.redo();
        assertEquals("[A text, D text]", java.util.Arrays.toString(texts()));
    }

    @Test
    public void templateJoinsSurplusTextsInTheSlotThatShrinksThemLeast() {
        TextItem wide = new TextItem(), narrow = new TextItem();
        wide.bold = narrow.bold = true;
        wide.text = "MMMMMMMMMMMM";
        narrow.text = "ii";
        wide.shadowRadius = narrow.shadowRadius = 40;
        // The bold items are the slots, two of them for three words. ab and cd are joined in the
        // wide slot, and ef goes to the narrow one.
        view.setTextItems(new TextItem[]{wide, narrow}, new String[]{"ab", "cd", "ef"});
        assertEquals("[ab cd, ef]", java.util.Arrays.toString(texts()));
    }

    @Test
    public void savedItemsComeBackAndScaleAsSaved() throws Exception {
        TextSticker t = addText("Saved", 120, 90);
        t.setRotation(30);
        t.setTextColor(Color.GREEN);
        t.setShadowRadius(4);
        view.addStickerFromResource(R.drawable.watermark_2);
        File file = new File(activity.getCacheDir(), "mine.png");
        Bitmap image = Bitmap.createBitmap(75, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapSticker mine = new BitmapSticker(activity, 20, 300, image, 70, 70, true, 0, true);
        // The 75x30 image is 2.5:1, so its width is 3 times 70, which is 210, and its height is
        // 210 times 30 / 75, which is 84.
        assertEquals(84, mine.getHeight(), 0.5); // over 2:1, so 3 times 70 wide
        mine.setText(file.getPath());
        mine.setFromFile(true);
        mine.setRotation(45);
        mine.flip();
        view.addSticker(mine);
        render(view);
        // the done buttons lock what was edited before the save
        drag(view, cx(mine), cy(mine), cx(mine), cy(mine));
        mine.setLocked(true);
        TextItem[] saved = view.getStickersAndTextClassArray();

        WatermarkView restored = newView();
        // The saved items are set into a fresh view. They must match field by field, and none of
        // them comes back selected.
        restored.setStickersAndTextClassArray(saved);
        assertFields(saved, restored.getStickersAndTextClassArray(), 1);
        assertTrue(restored.getSelectedItem() == null);

        // export: every item doubles in place
        restored.scaleAllItems(2);
        assertFields(saved, restored.getStickersAndTextClassArray(), 2);

        // a saved project opened on a screen twice as wide
        WatermarkLayers layers = new WatermarkLayers();
        layers.textItems = saved;
        // The saved items are scaled by 2 through scaleLayers. The result is compared with a new
        // read of the original view rather than with saved.
        WatermarkMapper.scaleLayers(layers, 2);
        WatermarkView wide = newView();
        wide.setStickersAndTextClassArray(layers.textItems);
        assertFields(view.getStickersAndTextClassArray(), wide.getStickersAndTextClassArray(), 2);
    }

    /**
     * Letter spacing, stroke width, shadow radius, x and y must equal the expected value times
     * scale, within 1 px. Rotation and line spacing must match within 0.01. The remaining fields
     * must match exactly, since scale does not touch them.
     */
    private static void assertFields(TextItem[] expected, TextItem[] actual, float scale) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            TextItem e = expected[i], a = actual[i];
            String at = "item " + i;
            assertEquals(at, e.bold, a.bold);
            assertEquals(at, e.text, a.text);
            assertEquals(at, e.rotation, a.rotation, 0.01);
            assertEquals(at, e.letterSpacing * scale, a.letterSpacing, 1);
            assertEquals(at, e.strokeWidth * scale, a.strokeWidth, 1);
            assertEquals(at, e.shadowRadius * scale, a.shadowRadius, 1);
            assertEquals(at, e.x * scale, a.x, 1);
            assertEquals(at, e.y * scale, a.y, 1);
            assertEquals(at, e.color, a.color);
            assertEquals(at, e.lineSpacing, a.lineSpacing, 0.01);
            assertEquals(at, e.underline, a.underline);
            assertEquals(at, e.fontPath, a.fontPath);
            assertEquals(at, e.opacity, a.opacity);
            assertEquals(at, e.blendMode, a.blendMode);
        }
    }
}
