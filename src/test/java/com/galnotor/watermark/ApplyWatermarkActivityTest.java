/*
 * Robolectric tests that drive ApplyWatermarkActivity from the outside, with native graphics so
 * that drawn pixels can be read back and compared. Each test reaches the screen through the home
 * screen's gallery or camera button, or through an Intent naming a saved project. From there it
 * acts only through views, dialogs, touch events and Activity results. It then checks the
 * overlay's TextItem array, the pixels drawn, the intents started, toasts, and files under the
 * public Pictures and Documents folders. Private helpers render views, send taps and drags, press
 * buttons and return the newest dialog. The tests after the divider pin down undo and redo,
 * purchase state, font index, time format and missing or broken input.
 */
package com.galnotor.watermark;

import static com.galnotor.watermark.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.model.NameArtStore;
import com.galnotor.watermark.model.TextItem;
import com.galnotor.watermark.model.WatermarkLayers;
import com.galnotor.watermark.model.WatermarkMapper;
import com.galnotor.watermark.views.PageIndicatorView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The apply screen's ten jobs, each started as the home screen starts the screen and driven
 * through its own views, then the rules and branches that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyWatermarkActivityTest {

    /**
     * Used by most tests. The picture is 640x400, blue with a green top-left corner according to
     * the first test's pixel checks, so pixel coordinates in later tests assume a 1.6 aspect.
     */
    private ApplyWatermarkActivity fromGallery() throws Exception {
        WatermarkHomeActivity home = startHome();
        home.btnGalleryClick(null);
        ApplyWatermarkActivity activity = startedFrom(home, ApplyWatermarkActivity.class);
        pick(activity, writeImage("photo.png", 640, 400, Color.BLUE, Color.GREEN));
        return activity;
    }

    private static Bitmap draw(View view) {
        // A view that has not been laid out has zero width or height, and createBitmap would then
        // throw instead of returning an empty image.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }


    /** A tap, on the view as it was last drawn on screen. */
    private static void touch(View view, float x, float y) {
        // Called only for its side effect of running the drawing code; the bitmap is thrown away.
        draw(view);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no move between them, so the view
        // sees a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Touches a slider or palette at the given fraction of its width and height. */
    private static void slide(View view, float fx, float fy) {
        // Fractions run from 0 to 1. For example, 0.5, 0.5 on a 300x40 slider taps (150, 20). On
        // NameArtPopUpSliderView, x = 0.5 of the width maps to exactly position 50, because its
        // thumb inset is the same on both sides.
        touch(view, fx * view.getWidth(), fy * view.getHeight());
    }

    private static Dialog latest() {
        idle(0);
        // ShadowDialog may still hold a dialog that has already been dismissed, so the assertion
        // makes sure that the one returned is really on screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        // A wrong or absent id makes findViewById return null and fails the test here with a
        // NullPointerException.
        dialog.findViewById(id).performClick();
        idle(500);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void galleryAndCameraPhotosBecomeTheBackgroundAtTheirAspect() throws Exception {
        ApplyWatermarkActivity activity = fromGallery();
        View editing = activity.findViewById(R.id.editingLayout);
        // 640 / 400 = 1.6. The editing area takes the photo's aspect, within 0.02.
        assertEquals(1.6f, editing.getWidth() / (float) editing.getHeight(), 0.02f);
        Bitmap shown = draw(editing);
        // The green corner at top left and the blue at the far corner both show, so the photo
        // fills the area the right way round.
        assertEquals(Color.GREEN, shown.getPixel(2, 2));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 3, shown.getHeight() - 3));

        WatermarkHomeActivity home = startHome();
        home.btnCameraClick(null);
        ApplyWatermarkActivity camera = startedFrom(home, ApplyWatermarkActivity.class);
        ShadowActivity shadow = shadowOf(camera);
        // The camera screen asks for a capture as soon as it starts. That request's EXTRA_OUTPUT
        // Uri is where shoot writes the picture.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        shoot(camera, request);
        // The result arrives only after the file exists, which is the order a camera app uses. The
        // data Intent is null, so the screen must read the shot from its own Uri.
        shadow.receiveResult(request, Activity.RESULT_OK, null);
        assertTheShotIsTheBackground(camera);
    }

    /** Writes a 100x200 red shot with a yellow corner where the camera request asks. */
    private static void shoot(Activity activity, Intent request) throws Exception {
        File shot = writeImage("shot.png", 100, 200, Color.RED, Color.YELLOW);
        // The PNG bytes go to the content Uri the screen chose, not to a path the test picks.
        try (OutputStream stream = activity.getContentResolver().openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
             FileInputStream in = new FileInputStream(shot)) {
            stream.write(in.readAllBytes());
        }
    }

    private static void assertTheShotIsTheBackground(ApplyWatermarkActivity camera) {
        idle(1500);
        View editing = camera.findViewById(R.id.editingLayout);
        // 100 / 200 = 0.5, so the shot's portrait aspect replaces the gallery-style one.
        assertEquals(0.5f, editing.getWidth() / (float) editing.getHeight(), 0.02f);
        assertEquals(Color.YELLOW, draw(editing).getPixel(2, 2));
    }

    @Test
    public void aShotTakenWhileTheScreenWasRecreatedBecomesTheBackground() throws Exception {
        WatermarkHomeActivity home = startHome();
        home.btnCameraClick(null);
        // Built with a controller so that the same screen can be recreated below, as happens on
        // rotation, while the capture is outstanding.
        ActivityController<ApplyWatermarkActivity> screen = Robolectric.buildActivity(ApplyWatermarkActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ShadowActivity.IntentForResult capture = shadowOf(screen.get()).getNextStartedActivityForResult();
        shoot(screen.get(), capture.intent);
        // The shot is already written under the old instance's Uri when the screen is rebuilt.
        ApplyWatermarkActivity camera = screen.recreate().get();
        // no second camera
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivityForResult().intent.getAction());
        // The result is delivered to the new instance with the old request code. The background
        // must still come from the Uri that the destroyed instance chose.
        shadowOf(camera).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        assertTheShotIsTheBackground(camera);
    }

    @Test
    public void textIsAddedStyledEditedAndDone() throws Exception {
        ApplyWatermarkActivity activity = fromGallery();
        click(activity, R.id.naBtnText);
        Dialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.addeditText)).setText("Hello");
        // Font button 7. Later the saved item holds 7 in fontSize, and the text's tag value in
        // fontName.
        click(dialog, R.id.fontTypetextView7);
        click(dialog, R.id.color_text_pager_btn);
        // Swatch 5. The saved item's color is later 0xFFF44336.
        click(dialog, R.id.dialogSelectColorView5);
        click(dialog, R.id.filter_text_pager_btn);
        // Half-way on opacity. The text's alpha is later expected strictly between 100 and 155,
        // near 255 / 2.
        slide(dialog.findViewById(R.id.naSliderTextOpacity), 0.5f, 0.5f);
        slide(dialog.findViewById(R.id.naSliderTextShadow), 0.5f, 0.5f);
        click(dialog, R.id.btn_text_shadow_color_pick);
        Dialog picker = latest();
        // The colour picker's left edge at mid-height gives red here: the saved item's maxLines is
        // compared with Color.RED.
        slide(picker.findViewById(R.id.colorView), 0.01f, 0.5f);
        click(picker, R.id.colorDialogOK);
        click(dialog, R.id.doneButtonLayout);
        assertFalse(dialog.isShowing());

        // Stickers and texts alike come back as TextItem. The assertions below read each field by
        // the value it holds, not by its name.
        TextItem[] items = activity.overlayView.getStickersAndTextClassArray();
        assertEquals(1, items.length);
        assertEquals("Hello", items[0].text);
        assertEquals(dialog.findViewById(R.id.fontTypetextView7).getTag(), items[0].fontName);
        assertEquals(7, items[0].fontSize);
        assertEquals(0xFFF44336, items[0].color);
        assertTrue(items[0].lineSpacing > 5);
        int shadow = items[0].maxLines;
        assertEquals(Color.RED, shadow);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textEditOption).getVisibility());

        // Font and colour buttons need a selected text: tap it first.
        click(activity, R.id.naBtnFont);
        assertEquals("Please select a Text first !!!", ShadowToast.getTextOfLatestToast());
        // letterSpacing and strokeWidth serve as the point to tap, the same pair tapItem starts
        // from.
        touch(activity.overlayView, items[0].letterSpacing, items[0].strokeWidth);
        TextSticker text = activity.overlayView.getSeletectedTextView();
        // About half of 255, from the opacity slider's middle.
        assertTrue(text.getAlpha() > 100 && text.getAlpha() < 155);
        click(activity, R.id.naBtnTextColor);
        // The picker's top-right corner gives black, according to the assertion that follows.
        slide(latest().findViewById(R.id.colorView), 0.99f, 0.01f);
        assertEquals(Color.BLACK, text.getTextColor());
        click(activity, R.id.naBtnFont);
        Dialog fonts = latest();
        click(fonts, R.id.fontTypetextView12);
        click(fonts, R.id.doneButtonLayout);
        assertEquals(fonts.findViewById(R.id.fontTypetextView12).getTag(), text.getFontPath());
        // getOutlineColor returns 12, the index of the font just chosen.
        assertEquals(12, text.getOutlineColor());

        // Edit again, by the button and by a double tap: the rainbow swatch, then the picker.
        click(activity, R.id.naBtnTextEdit);
        dialog = latest();
        assertEquals("Hello", ((EditText) dialog.findViewById(R.id.addeditText)).getText().toString());
        ((EditText) dialog.findViewById(R.id.addeditText)).setText("Bye");
        click(dialog, R.id.dialogSelectColorView1);
        click(dialog, R.id.doneButtonLayout);
        assertEquals("Bye", text.getText());
        // -1 is 0xFFFFFFFF, the colour the rainbow swatch sets. The font from the font dialog
        // survives the edit.
        assertEquals(-1, text.getTextColor());
        assertEquals(fonts.findViewById(R.id.fontTypetextView12).getTag(), text.getFontPath());
        // Two taps at the text's position, 100 ms apart, count as a double tap and reopen the text
        // dialog.
        touch(activity.overlayView, text.getX(), text.getY());
        idle(100);
        touch(activity.overlayView, text.getX(), text.getY());
        dialog = latest();
        click(dialog, R.id.dialogSelectColorView2);
        // Swatch 2 opens the picker on top of the text dialog, so latest() now returns the picker.
        slide(latest().findViewById(R.id.colorView), 0.5f, 0.99f);
        click(dialog, R.id.doneButtonLayout);
        assertNotEquals(-1, text.getTextColor());
        assertEquals(1, text.getSecondaryColor());

        // Done ends the text edit: the text is locked, loses focus, and the main tool bar comes
        // back.
        click(activity, R.id.naBtnTextDone);
        assertTrue(text.isLocked());
        assertFalse(text.isFocused());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolsParentLayout).getVisibility());
    }

    @Test
    public void dateStampPickersRefillTheFormatsAndDoneAddsTheChosenOne() throws Exception {
        ApplyWatermarkActivity activity = fromGallery();
        click(activity, R.id.naBtnTimestamp);
        Dialog dialog = latest();
        // Cancelling adds nothing to the overlay.
        click(dialog, R.id.cancelTimeStamp);
        assertFalse(dialog.isShowing());
        assertEquals(0, activity.overlayView.getStickersAndTextClassArray().length);

        click(activity, R.id.naBtnTimestamp);
        dialog = latest();
        // Picking a date and then a time rewrites all eight format options from that moment. The
        // expected strings are built with DateFormat in the default locale, the same way the
        // screen formats them.
        click(dialog, R.id.dateSelectLL);
        DatePickerDialog date = (DatePickerDialog) latest();
        date.updateDate(2020, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(dialog, R.id.timeSelectLL);
        TimePickerDialog time = (TimePickerDialog) latest();
        time.updateTime(13, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Date picked = new GregorianCalendar(2020, 0, 15, 13, 5).getTime();
        TextView[] options = new TextView[8];
        int[] ids = {R.id.dateTimeText1, R.id.dateTimeText2, R.id.dateTimeText3, R.id.dateTimeText4,
                R.id.dateTimeText5, R.id.dateTimeText6, R.id.dateTimeText7, R.id.dateTimeText8};
        for (int i = 0; i < 8; i++) {
            options[i] = dialog.findViewById(ids[i]);
        }
        // Option 1 shows the SHORT date and option 6 shows the SHORT date with time.
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(picked), options[0].getText().toString());
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(picked), options[5].getText().toString());
        // Option 4 is the one whose text becomes the item: the FULL date.
        click(dialog, R.id.dateTimeText4);
        click(dialog, R.id.doneTimeStamp);
        assertFalse(dialog.isShowing());
        TextItem[] items = activity.overlayView.getStickersAndTextClassArray();
        assertEquals(1, items.length);
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(picked), items[0].text);
        assertEquals(0, items[0].fontSize);
        // The date stamp's shadowRadius is 12 scaled for the device, which AppUtils.scaledSize
        // computes.
        assertEquals(AppUtils.scaledSize(12, activity), items[0].shadowRadius, 0.01f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textEditOption).getVisibility());
    }

    /** Taps the centre of the overlay item saved at index i. */
    private static void tapItem(ApplyWatermarkActivity activity, int i) {
        TextItem item = activity.overlayView.getStickersAndTextClassArray()[i];
        // For example, an item saved with letterSpacing 100, strokeWidth 50, x 80 and y 40 is
        // tapped at (140, 70).
        touch(activity.overlayView, item.letterSpacing + item.x / 2, item.strokeWidth + item.y / 2);
    }

    private static View slot(ListView list, int row, int slotId) {
        // Builds a fresh row from the adapter instead of reading the ListView's children, so any
        // row, such as row 12, can be clicked whether or not it is on screen. The row keeps the
        // click listeners the adapter gave it.
        return list.getAdapter().getView(row, null, list).findViewById(slotId);
    }

    @Test
    public void pickerAddsFreeItemsLockedOnesAskToUnlockAndStickerToolsWork() throws Exception {
        // The "my creation" tab lists files from this folder under Pictures. writeImage writes the
        // 40x40 magenta file elsewhere, and renameTo moves it here.
        File mine = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WatermarkOnPhoto/mywork/mine.png");
        mine.getParentFile().mkdirs();
        writeImage("mine.png", 40, 40, Color.MAGENTA, Color.MAGENTA).renameTo(mine);
        ApplyWatermarkActivity activity = fromGallery();

        click(activity, R.id.naBtnWatermark);
        Dialog picker = latest();
        ListView list = picker.findViewById(R.id.stickersDialogListView);
        // Row 12, first slot, is the locked watermark_37, so a second dialog for unlocking opens
        // above the picker.
        slot(list, 12, R.id.dialogPagerImageViewOne).performClick();
        Dialog unlock = latest();
        assertNotSame(picker, unlock);
        // Closing the unlock dialog adds nothing.
        click(unlock, R.id.reward_dilog_close_btn);
        assertEquals(0, activity.overlayView.getStickersAndTextClassArray().length);
        // Row 0, second slot, is free. It adds watermark_2, closes the picker and shows the
        // sticker tools.
        slot(list, 0, R.id.dialogPagerImageViewTwo).performClick();
        idle(0);
        assertFalse(picker.isShowing());
        TextItem[] items = activity.overlayView.getStickersAndTextClassArray();
        assertEquals(1, items.length);
        // The item stores a code in opacity, and WatermarkMapper turns it back into the drawable
        // id.
        assertEquals(R.drawable.watermark_2, WatermarkMapper.codeToWatermarkRes(items[0].opacity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickerEditOption).getVisibility());

        tapItem(activity, 0);
        BitmapSticker sticker = activity.overlayView.getSeletectedSticker();
        click(activity, R.id.stickerOpacity);
        slide(activity.findViewById(R.id.stickerColorOpacitySlider), 0.5f, 0.5f);
        // 0.5 × 255 = 127.5, hence 128 ± 3.
        assertEquals(128, sticker.getAlpha(), 3);
        click(activity, R.id.stickerColorize);
        slide(activity.findViewById(R.id.stickerColorizeSlider), 0.75f, 0.5f);
        // Position 75 on the hue slider, whose middle 50 leaves the colour alone, gives a tint of
        // 50 ± 3.
        assertEquals(50, sticker.getTint(), 3);
        click(activity, R.id.stickerFlip);
        // A flip mirrors the sticker, which shows as a scale of -1.
        assertEquals(-1, sticker.getFlipScale());
        click(activity, R.id.stickerDone);
        assertTrue(sticker.isLocked());
        assertFalse(sticker.isFocused());

        click(activity, R.id.naBtnTatto);
        picker = latest();
        click(picker, R.id.btn_sticker_mycreation);
        list = picker.findViewById(R.id.stickersDialogListView);
        // Only mine.png is listed: the folder holds just the file written above.
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.dialogPagerImageViewOne).performClick();
        idle(0);
        items = activity.overlayView.getStickersAndTextClassArray();
        assertEquals(2, items.length);
        // An item from a file is saved with underline set and the file's absolute path in
        // fontPath.
        assertTrue(items[1].underline);
        assertEquals(mine.getAbsolutePath(), items[1].fontPath);
    }

    /** Presses the top bar's undo (0) or redo (1) button. */
    private static void undoRedo(Activity activity, int which) {
        // Each button sits inside its own group in undoRedoLayout, so the clickable view is that
        // group's first child.
        ViewGroup buttons = activity.findViewById(R.id.undoRedoLayout);
        ((ViewGroup) buttons.getChildAt(which)).getChildAt(0).performClick();
        idle(0);
    }

    /** A finger drawn across the view from (x1, y) to (x2, y). */
    private static void drag(View view, float x1, float x2, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        // Ten evenly spaced moves; for example, 200 to 300 gives x = 210, 220, …, 300. This gives
        // the paint path points along the line, not only its two ends.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x2, y, 0));
    }

    @Test
    public void paintEraseMagicBrushAndUndoRedo() throws Exception {
        ApplyWatermarkActivity activity = fromGallery();
        View editing = activity.findViewById(R.id.editingLayout);
        click(activity, R.id.naBtnPaint);
        click(activity, R.id.naBtnPaintColorPicker);
        Dialog picker = latest();
        // The left edge of the picker gives red, the stroke colour checked below.
        slide(picker.findViewById(R.id.colorView), 0.01f, 0.5f);
        click(picker, R.id.colorDialogOK);
        slide(activity.findViewById(R.id.paintSizeSliderView), 0.5f, 0.5f);
        slide(activity.findViewById(R.id.paintSmoothSliderView), 0.1f, 0.5f);
        // A horizontal stroke at y = 150 from x = 200 to 300. Its midpoint (250, 150) must now be
        // red.
        drag(editing, 200, 300, 150);
        assertEquals(Color.RED, draw(editing).getPixel(250, 150));

        click(activity, R.id.btnPaintErase);
        assertEquals(activity.getString(R.string.eraser_size), ((TextView) activity.findViewById(R.id.paintEraserSizeTextForChange)).getText().toString());
        // The eraser is widened to 0.9 of the slider. Erasing over the stroke brings back the blue
        // photo beneath it.
        slide(activity.findViewById(R.id.paintSizeSliderView), 0.9f, 0.5f);
        drag(editing, 200, 300, 150);
        assertEquals(Color.BLUE, draw(editing).getPixel(250, 150));
        click(activity, R.id.naBtnPaintPaintBarush);
        // After switching back to the brush, a new red stroke is drawn at y = 100, away from the
        // erased one.
        drag(editing, 200, 300, 100);
        assertEquals(Color.RED, draw(editing).getPixel(250, 100));

        // Back leaves the paint tools so that magic brush can be opened from the main bar.
        activity.onBackPressed();
        click(activity, R.id.naBtnMagicBrush);
        click(activity, R.id.btn_magic_paint_brush_style_image);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.magicBrushPaintBrushStyleOptions).getVisibility());
        View style = activity.findViewById(R.id.magicBrushStyle5);
        style.performClick();
        // The chosen style gets a background drawable, which marks it as selected.
        assertNotNull(style.getBackground());
        // Back closes the style list but stays in magic brush options.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.magicBrushOption).getVisibility());
        Bitmap before = draw(editing);
        // A long magic stroke at y = 180 must change the picture.
        drag(editing, 20, 300, 180);
        assertFalse(before.sameAs(draw(editing)));

        undoRedo(activity, 0);
        // One undo removes exactly the magic stroke; sameAs compares every pixel.
        assertTrue(before.sameAs(draw(editing)));
        undoRedo(activity, 0);
        // The second undo removes the brush stroke at y = 100. The eraser stroke is separate, so
        // the area goes back to the photo's blue.
        assertEquals(Color.BLUE, draw(editing).getPixel(250, 100));
        undoRedo(activity, 1);
        // Redo puts the brush stroke back.
        assertEquals(Color.RED, draw(editing).getPixel(250, 100));
    }

    @Test
    public void filterScreenShowsThePictureAtPhotoSizeAndBackReturnsToEditing() throws Exception {
        ApplyWatermarkActivity activity = fromGallery();
        View editing = activity.findViewById(R.id.editingLayout);
        click(activity, R.id.naBtnWatermark);
        slot(latest().<ListView>findViewById(R.id.stickersDialogListView), 0, R.id.dialogPagerImageViewOne).performClick();
        click(activity, R.id.naBtnPaint);
        drag(editing, 200, 300, 150);
        // Keeps the sticker's saved geometry to compare after the round trip through the filter
        // screen.
        TextItem before = activity.overlayView.getStickersAndTextClassArray()[0];

        activity.showFilterScreen(null);
        idle(400);
        // The filter screen replaces the editing group instead of opening a new screen.
        assertEquals(View.GONE, activity.findViewById(R.id.threeLayoutViewGroup1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filterScreenMainlayout).getVisibility());
        Bitmap picture = activity.filterBitmap;
        // filterBitmap has the photo's own 640x400 size, not the smaller size of the editing view.
        assertEquals(640, picture.getWidth());
        assertEquals(400, picture.getHeight());
        assertEquals(Color.GREEN, picture.getPixel(10, 10));
        assertEquals(Color.BLUE, picture.getPixel(630, 390));
        // The stroke drawn at view point (250, 150) appears at (500, 300). The editing view is
        // 320x200, so view coordinates are doubled.
        assertTrue(Color.red(picture.getPixel(500, 300)) > 200);
        // The same factor of 2 maps the sticker's centre into picture coordinates, where it must
        // cover the green corner colour.
        int cx = (int) (2 * (before.letterSpacing + before.x / 2));
        int cy = (int) (2 * (before.strokeWidth + before.y / 2));
        assertNotEquals(Color.GREEN, picture.getPixel(cx, cy));
        ViewGroup thumbnails = activity.findViewById(R.id.filterFilterToolBottomLayout);
        assertEquals(5, thumbnails.getChildCount());

        click(activity, R.id.naFilterFilter);
        assertEquals(View.VISIBLE, thumbnails.getVisibility());
        // The third filter thumbnail.
        thumbnails.getChildAt(2).performClick();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filterMainBottomTool).getVisibility());
        click(activity, R.id.naFilterVignette);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filterVignetteToolBottomLayout).getVisibility());
        slide(activity.findViewById(R.id.vignetteSlider), 0.8f, 0.5f);
        // Two backs step out of vignette, then out of the filter main tools, back to editing.
        activity.onBackPressed();
        activity.onBackPressed();
        idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.threeLayoutViewGroup1).getVisibility());
        TextItem after = activity.overlayView.getStickersAndTextClassArray()[0];
        // The sticker's position and size survive the round trip within half a pixel.
        assertEquals(before.letterSpacing, after.letterSpacing, 0.5f);
        assertEquals(before.x, after.x, 0.5f);
    }

    private static File[] saved(String prefix) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WatermarkOnPhoto");
        File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
        // listFiles returns null when the folder does not exist yet; this is treated as no files.
        return files == null ? new File[0] : files;
    }

    /** The gallery photo with a free watermark on it, shown on the filter screen. */
    private ApplyWatermarkActivity withStickerOnFilterScreen() throws Exception {
        ApplyWatermarkActivity activity = fromGallery();
        click(activity, R.id.naBtnWatermark);
        // The free watermark at row 0 is added, and Done sets it in place before the filter screen
        // opens.
        slot(latest().<ListView>findViewById(R.id.stickersDialogListView), 0, R.id.dialogPagerImageViewOne).performClick();
        click(activity, R.id.stickerDone);
        activity.showFilterScreen(null);
        idle(400);
        return activity;
    }

    @Test
    public void saveWritesImageAndProjectThenPreviewsAndShareSendsTheImage() throws Exception {
        ApplyWatermarkActivity activity = withStickerOnFilterScreen();
        TextItem sticker = activity.overlayView.getStickersAndTextClassArray()[0];
        activity.save(null);
        Dialog progress = latest();
        idle(400);
        // The progress dialog is shown while saving and is closed when saving ends.
        assertFalse(progress.isShowing());
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Saving moves on to the preview and finishes this screen.
        assertTrue(activity.isFinishing());
        FinalImagePreviewActivity shown = Robolectric.buildActivity(FinalImagePreviewActivity.class, preview).setup().get();
        assertTrue(((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
        File[] images = saved("WatermarkOnPhoto2");
        // Exactly one image per save under this prefix.
        assertEquals(1, images.length);
        // The preview receives the saved file's Uri under "extra_uri".
        assertEquals(images[0].getName(), ((Uri) preview.getParcelableExtra("extra_uri")).getLastPathSegment());
        Bitmap image = BitmapFactory.decodeFile(images[0].getAbsolutePath());
        assertEquals(640, image.getWidth());
        assertEquals(400, image.getHeight());
        assertTrue(Color.green(image.getPixel(10, 10)) > 200);
        assertTrue(Color.blue(image.getPixel(630, 390)) > 200);
        int center = image.getPixel((int) (sticker.letterSpacing + sticker.x / 2), (int) (sticker.strokeWidth + sticker.y / 2));
        // The sticker's centre pixel, in picture coordinates here because the image is full size,
        // has green near 0x56 ± 30.
        assertEquals(0x56, Color.green(center), 30);
        // The project is written twice, once under each of the two folders in Documents, named
        // like the image but ending in .txt.
        String project = images[0].getName().replace(".jpg", ".txt");
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        assertTrue(new File(documents, "Watermark_On_Pictures/" + project).exists());
        assertTrue(new File(documents, "Data_Watermark_On_Pictures/" + project).exists());

        activity = withStickerOnFilterScreen();
        // Sharing writes its own copy with the _share prefix and sends it through a chooser that
        // wraps ACTION_SEND. The screen stays open.
        activity.share(null);
        idle(400);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(saved("WatermarkOnPhoto_share")[0].getName(), stream.getLastPathSegment());
        // The shared Uri must open and decode as an image.
        assertNotNull(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)));
        assertFalse(activity.isFinishing());
    }

    /** Saves from the filter screen, with the sepia filter if asked, and returns the project's name. */
    private static String saveProject(ApplyWatermarkActivity activity, boolean sepia) {
        activity.showFilterScreen(null);
        idle(400);
        if (sepia) {
            click(activity, R.id.naFilterFilter);
            ((ViewGroup) activity.findViewById(R.id.filterFilterToolBottomLayout)).getChildAt(2).performClick();
        }
        // Counted first so that exactly one new image can be required.
        int before = saved("WatermarkOnPhoto2").length;
        activity.save(null);
        idle(400);
        File[] images = saved("WatermarkOnPhoto2");
        assertEquals(before + 1, images.length);
        // File sorts by path, so the name that sorts last is taken to be the file just written.
        Arrays.sort(images);
        return images[images.length - 1].getName().replace(".jpg", "");
    }

    private static ApplyWatermarkActivity open(String project) {
        WatermarkHomeActivity home = startHome();
        // These extras open a saved project by name from the Documents folder instead of picking a
        // photo.
        Intent intent = new Intent(home, ApplyWatermarkActivity.class).putExtra("is path there", true)
                .putExtra("path_string", project).putExtra("from_assets", false);
        ApplyWatermarkActivity activity = Robolectric.buildActivity(ApplyWatermarkActivity.class, intent).setup().get();
        // The project loads after the screen starts, so the wait comes before any check.
        idle(1500);
        return activity;
    }

    @Test
    public void savedProjectOpensWithBackgroundItemsStrokesAndFilter() throws Exception {
        ApplyWatermarkActivity activity = fromGallery();
        View editing = activity.findViewById(R.id.editingLayout);
        click(activity, R.id.naBtnWatermark);
        slot(latest().<ListView>findViewById(R.id.stickersDialogListView), 0, R.id.dialogPagerImageViewOne).performClick();
        click(activity, R.id.stickerDone);
        click(activity, R.id.naBtnPaint);
        drag(editing, 200, 300, 150);
        activity.onBackPressed();
        Bitmap shown = draw(editing);
        // Saved with the sepia filter, so the reopened project must bring the filter back too.
        saveProject(activity, true);

        activity = editNewestFromMyWork(ApplyWatermarkActivity.class);
        editing = activity.findViewById(R.id.editingLayout);
        assertEquals(shown.getWidth(), editing.getWidth());
        assertEquals(shown.getHeight(), editing.getHeight());
        Bitmap reopened = draw(editing);
        // The corner, the stroke midpoint and two points in the sticker area must match pixel for
        // pixel. The background, strokes, items and filter are all restored.
        for (int[] p : new int[][]{{2, 2}, {250, 150}, {160, 100}, {310, 190}}) {
            assertEquals(shown.getPixel(p[0], p[1]), reopened.getPixel(p[0], p[1]));
        }
        assertEquals(1, activity.overlayView.getStickersAndTextClassArray().length);
        addText(activity, "T", R.id.fontTypetextView1);
        // Saving the reopened project again with an added text shows that the loaded items are
        // kept beside new ones.
        WatermarkLayers again = NameArtStore.loadNameArt(activity, saveProject(activity, false));
        assertEquals(3, again.transform.rotation);
        assertEquals(1, again.imageItems.length);
        assertEquals(2, again.textItems.length);
    }

    @Test
    public void backStepsOutOneLevelAtATimeThenAsksBeforeLeaving() throws Exception {
        ApplyWatermarkActivity activity = fromGallery();
        click(activity, R.id.naBtnWatermark);
        slot(latest().<ListView>findViewById(R.id.stickersDialogListView), 0, R.id.dialogPagerImageViewOne).performClick();
        tapItem(activity, 0);
        BitmapSticker sticker = activity.overlayView.getSeletectedSticker();
        // The first back while a sticker is selected only ends the sticker edit: it locks the
        // sticker, removes focus and brings the main tools back.
        activity.onBackPressed();
        assertTrue(sticker.isLocked());
        assertFalse(sticker.isFocused());
        assertEquals(View.GONE, activity.findViewById(R.id.extraToolsParentlayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolsParentLayout).getVisibility());

        activity.onBackPressed();
        // A back with nothing being edited asks before leaving. The negative button stays on the
        // screen, and the positive one finishes it.
        AlertDialog exit = (AlertDialog) latest();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) latest()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    /** Taps the first locked watermark (watermark_37) in the watermark picker. */
    private static Dialog tapLockedWatermark(ApplyWatermarkActivity activity) {
        click(activity, R.id.naBtnWatermark);
        Dialog picker = latest();
        slot(picker.<ListView>findViewById(R.id.stickersDialogListView), 12, R.id.dialogPagerImageViewOne).performClick();
        idle(0);
        return picker;
    }

    @Test
    public void unlockDialogPurchasesAnswerUnpaidVideoHasNoAdAndARewardUnlocks() throws Exception {
        ApplyWatermarkActivity activity = fromGallery();
        // Each of the three purchase buttons is behind a tab: the unlock one is behind
        // iap_button_unlocked, the other two behind premium. Each press closes the unlock dialog.
        for (int button : new int[]{R.id.iap_purchase_unlock, R.id.iap_purchase_1, R.id.iap_purchase_2}) {
            Dialog picker = tapLockedWatermark(activity);
            Dialog unlock = latest();
            assertEquals(View.VISIBLE, unlock.findViewById(R.id.in_app_options_layout).getVisibility());
            click(unlock, button == R.id.iap_purchase_unlock ? R.id.iap_button_unlocked : R.id.iap_button_premium);
            assertTrue(unlock.findViewById(button).isShown());
            click(unlock, button);
            assertFalse(unlock.isShowing());
            picker.dismiss();
        }
        // Pressing the purchase buttons unlocks nothing by itself.
        assertTrue(AppUtils.isLocked(activity, R.drawable.watermark_37));

        Dialog picker = tapLockedWatermark(activity);
        Dialog unlock = latest();
        ViewGroup pagerHolder = unlock.findViewById(R.id.reward_dialog_view_pager);
        ViewPager pager = (ViewPager) pagerHolder.getChildAt(0);
        // The pager must have a height once laid out, not stay at the zero height of empty pages.
        assertTrue(pager.getHeight() > 0);
        // One page for each of getStickerPageIds' count, with the dot row beside the pager in the
        // same holder.
        assertEquals(AppUtils.getStickerPageIds(), pager.getAdapter().getCount());
        assertTrue(pagerHolder.getChildAt(1) instanceof PageIndicatorView);
        click(unlock, R.id.buy_options);
        assertEquals(View.GONE, unlock.findViewById(R.id.in_app_options_layout).getVisibility());
        click(unlock, R.id.reward_watch_ad_btn);
        // No ad is loaded, so asking for one gives a toast and closes only the unlock dialog.
        assertEquals("Unable to Show Ad. Please Try Again Later.", ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isShowing());
        assertTrue(picker.isShowing());

        // The home screen's static rewarded ad is driven through its listener: loaded first, then
        // the screen's ad button, then the reward and close.
        RewardedVideoAdListener listener = WatermarkHomeActivity.rewardedVideoAd.getRewardedVideoAdListener();
        listener.onRewardedVideoAdLoaded();
        click(activity, R.id.rewardedVideoAdBtn);
        click(latest(), R.id.reward_dilog_close_btn);
        listener.onRewarded(null);
        listener.onRewardedVideoAdClosed();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congratulations"));
        // A reward unlocks the item and hides the ad button. The same tap on row 12 now adds
        // watermark_37.
        assertEquals(View.GONE, activity.findViewById(R.id.rewardedVideoAdBtn).getVisibility());
        slot(picker.<ListView>findViewById(R.id.stickersDialogListView), 12, R.id.dialogPagerImageViewOne).performClick();
        idle(0);
        assertEquals(R.drawable.watermark_37, WatermarkMapper.codeToWatermarkRes(activity.overlayView.getStickersAndTextClassArray()[0].opacity));
    }

    // The rules and branches that the jobs rest on.

    private static void addText(ApplyWatermarkActivity activity, String text, int font) {
        click(activity, R.id.naBtnText);
        Dialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.addeditText)).setText(text);
        click(dialog, font);
        click(dialog, R.id.doneButtonLayout);
    }

    @Test
    public void undoAndRedoFollowTheEditsAcrossItemsAndStrokesAlsoInAReopenedProject() throws Exception {
        ApplyWatermarkActivity activity = fromGallery();
        click(activity, R.id.naBtnWatermark);
        slot(latest().<ListView>findViewById(R.id.stickersDialogListView), 0, R.id.dialogPagerImageViewOne).performClick();
        click(activity, R.id.stickerDone);
        click(activity, R.id.naBtnPaint);
        drag(activity.findViewById(R.id.editingLayout), 200, 300, 150);
        activity.onBackPressed();

        // Works on the reopened project, so the history that the undo steps walk is built after
        // loading.
        activity = open(saveProject(activity, false));
        View editing = activity.findViewById(R.id.editingLayout);
        addText(activity, "T", R.id.fontTypetextView1);
        assertEquals(2, activity.overlayView.getStickersAndTextClassArray().length);
        // The first undo removes the text. The stroke (red) stays.
        undoRedo(activity, 0);
        assertEquals(1, activity.overlayView.getStickersAndTextClassArray().length);
        assertEquals(Color.RED, draw(editing).getPixel(250, 150));
        // The second undo removes the stroke (blue again), then the sticker goes. An extra undo at
        // the start changes nothing.
        undoRedo(activity, 0);
        assertEquals(Color.BLUE, draw(editing).getPixel(250, 150));
        assertEquals(1, activity.overlayView.getStickersAndTextClassArray().length);
        undoRedo(activity, 0);
        assertEquals(0, activity.overlayView.getStickersAndTextClassArray().length);
        undoRedo(activity, 0);
        // Redo brings back the sticker first, then the stroke, in the order they were made.
        undoRedo(activity, 1);
        assertEquals(1, activity.overlayView.getStickersAndTextClassArray().length);
        assertEquals(Color.BLUE, draw(editing).getPixel(250, 150));
        undoRedo(activity, 1);
        assertEquals(Color.RED, draw(editing).getPixel(250, 150));
        // A new edit clears what was left to redo. The final redo does not bring the text back, so
        // there are two items: the sticker and the date stamp.
        click(activity, R.id.naBtnTimestamp);
        click(latest(), R.id.doneTimeStamp);
        undoRedo(activity, 1);
        assertEquals(2, activity.overlayView.getStickersAndTextClassArray().length);
    }

    @Test
    public void aPurchaseHandedToTheHomeScreenOpensLockedItemsWithoutTheUnlockDialog() throws Exception {
        WatermarkHomeActivity home = startHome();
        // A purchased, acknowledged item reported to the home screen's billing callback.
        home.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(new Purchase(
                "{\"productId\":\"unlock_watermark_and_stamps\",\"purchaseState\":1,\"purchaseTime\":1,\"purchaseToken\":\"t\",\"acknowledged\":true}", "")));
        home.btnGalleryClick(null);
        ApplyWatermarkActivity activity = startedFrom(home, ApplyWatermarkActivity.class);
        pick(activity, writeImage("photo.png", 64, 40, Color.BLUE, Color.GREEN));
        Dialog picker = tapLockedWatermark(activity);
        // With that purchase, the locked watermark is added straight away and the picker closes.
        assertFalse(picker.isShowing());
        assertEquals(1, activity.overlayView.getStickersAndTextClassArray().length);
        // The first back ends the sticker edit, and the second asks before leaving.
        activity.onBackPressed();
        activity.onBackPressed();
        ((AlertDialog) latest()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fontDoneWithoutATapKeepsTheTextsFontIndex() throws Exception {
        ApplyWatermarkActivity activity = fromGallery();
        addText(activity, "AAAAAAAAAA", R.id.fontTypetextView7);
        TextItem a = activity.overlayView.getStickersAndTextClassArray()[0];
        // Tapping at its saved point selects the long text.
        touch(activity.overlayView, a.letterSpacing, a.strokeWidth);
        TextSticker text = activity.overlayView.getSeletectedTextView();
        // A 120 px drag to the left moves the text away from where the next text will be placed.
        drag(activity.overlayView, text.getX(), text.getX() - 120, text.getY());
        // The newest text now uses font 3.
        addText(activity, "B", R.id.fontTypetextView3);
        touch(activity.overlayView, text.getX(), text.getY());
        // The tap still selects the first text, which keeps font 7.
        assertSame(text, activity.overlayView.getSeletectedTextView());
        click(activity, R.id.naBtnFont);
        click(latest(), R.id.doneButtonLayout);
        // Done without tapping a font keeps the selected text's own index, 7, not 3 from the last
        // text added.
        assertEquals(7, text.getOutlineColor());
    }

    @Test
    public void timeLabelShowsTwelveHourClockWithTwoDigitMinutes() throws Exception {
        ApplyWatermarkActivity activity = fromGallery();
        TimeZone zone = TimeZone.getDefault();
        // Minutes to add to UTC so that local time reads 12:05. For example, at UTC 09:30 (570)
        // the offset is 725 - 570 = 155, which is GMT+02:35; at UTC 20:00 (1200) it is -475, which
        // is GMT-07:55.
        int offset = 12 * 60 + 5 - (int) (System.currentTimeMillis() / 60000 % 1440);
        try {
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
            click(activity, R.id.naBtnTimestamp);
            // A minute may pass between setting the zone and reading the label, so 05 and 06 are
            // both accepted.
            assertTrue(((TextView) latest().findViewById(R.id.dateTimeTime)).getText().toString().matches("12 : 0[56] PM"));
        } finally {
            // The default zone is JVM-wide, so it is restored even if the assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void withoutAPhotoTheCaptureKeepsTheLayoutsShapeAndABrokenProjectOnlyToasts() throws Exception {
        WatermarkHomeActivity home = startHome();
        home.btnGalleryClick(null);
        ApplyWatermarkActivity activity = startedFrom(home, ApplyWatermarkActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        // Cancelling the gallery leaves the screen with no photo.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        activity.showFilterScreen(null);
        View editing = activity.findViewById(R.id.editingLayout);
        int width = editing.getWidth();
        int height = editing.getHeight();
        idle(400);
        // Without a photo, the filter picture takes the editing layout's size as measured before
        // the switch.
        assertEquals(width, activity.filterBitmap.getWidth());
        assertEquals(height, activity.filterBitmap.getHeight());

        File broken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Watermark_On_Pictures/broken.txt");
        broken.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(broken)) {
            // Valid JSON whose background and filter entries are empty.
            writer.write("{\"stickers_array\":[],\"touch_points_array\":[],\"bg_json\":\"{}\",\"filte_json\":\"{}\"}");
        }
        activity = open("broken");
        assertEquals("Unable to load image.", ShadowToast.getTextOfLatestToast());
        // A project that cannot load only shows a toast; the screen stays open.
        assertFalse(activity.isFinishing());
    }
}
