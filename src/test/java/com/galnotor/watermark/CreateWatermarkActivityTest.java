/*
 * Drives the watermark editor screen end to end under Robolectric with native graphics, so views
 * really draw and saved bitmaps hold real pixels. Each test opens the screen the way the home
 * screen starts it, then acts through clicks, synthetic touches, dialog buttons and hand-fed
 * activity results. Helpers draw views into bitmaps, pick stickers and colours, run the crop
 * screen, and read back the newest saved image or project from public storage. The save tests
 * chain together: saveCreation builds a project whose name later tests reopen through the intent
 * extras set in open.
 */
package com.galnotor.watermark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnotor.watermark.gallery.StickerConstants;
import com.galnotor.watermark.gles.MyGLESView;
import com.galnotor.watermark.model.NameArtStore;
import com.galnotor.watermark.model.TextItem;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateWatermarkActivityTest {

    /**
     * CropActivity hands its result back through static fields, which outlive any one activity, so
     * they are cleared before each test to keep an earlier test's crop from leaking into the next.
     */
    @Before
    public void clean() {
        CropActivity.croppedBitmap = null;
        CropActivity.croppedImagePath = null;
        CropActivity.croppedPreview = null;
    }

    /** The create screen as the home screen's button starts it, with any extra put in. */
    private CreateWatermarkActivity open(String projectName) {
        // The intent comes from the home screen's own button rather than being built here, so the
        // screen is started with exactly the extras and component the app uses.
        WatermarkHomeActivity home = Robolectric.buildActivity(WatermarkHomeActivity.class).setup().get();
        home.btnCreateWatermark(null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        if (projectName != null) {
            // A project is reopened by name: the flag tells the screen a name is present, and the
            // name is the base name that newestProject returns.
            intent.putExtra("is path there", true).putExtra("path_string", projectName);
        }
        CreateWatermarkActivity a = Robolectric.buildActivity(CreateWatermarkActivity.class, intent).setup().get();
        // Lets posted layout and setup work run, so the editing layout has its size before a test
        // measures or touches it.
        idle(100);
        return a;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant; only the action and position matter to
        // the views under test.
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the MotionEvent pool once the view has handled it.
        event.recycle();
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        // The midpoint move gives handlers at least two move events, so code that works from the
        // previous point still sees a segment before the final one.
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    /** Draws the view, as the screen is drawn before the user taps it, then taps its centre. */
    private static void tapCentre(View view) {
        picture(view);
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static Bitmap picture(View view) {
        // ARGB_8888 keeps the alpha channel, which several assertions read to tell painted pixels
        // from the transparent canvas.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Picks sticker index of the sticker dialog, as a tap on its cell does. */
    private static void pickSticker(Dialog dialog, int index) {
        ListView list = dialog.findViewById(R.id.stickersDialogListView);
        int[] cells = {R.id.dialogPagerImageViewOne, R.id.dialogPagerImageViewTwo, R.id.dialogPagerImageViewThree};
        // The list has three cells per row, so the row is index / 3 and the cell is index % 3; for
        // example, index 36 is row 12, first cell. The row view is built fresh from the adapter,
        // not taken from the list on screen.
        list.getAdapter().getView(index / 3, null, list).findViewById(cells[index % 3]).performClick();
    }

    /** The newest saved image with the extension. */
    private static File myWork(String extension) {
        // Returns the file whose name sorts last, so it is the newest only while saved names sort
        // in save order. An empty folder throws on the index, and a missing folder makes listFiles
        // return null.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WatermarkOnPhoto/mywork")
                .listFiles((dir, name) -> name.endsWith(extension));
        Arrays.sort(files);
        return files[files.length - 1];
    }

    private static void filterScreen(CreateWatermarkActivity a) {
        a.showFilterScreen(null);
        idle(300);
    }

    private static void savePng(CreateWatermarkActivity a) {
        a.save(null);
        dialog().findViewById(R.id.savePng).performClick();
        idle(300);
    }

    /** The base name of the newest saved project. */
    private static String newestProject() {
        // The project's JSON lives in a .txt file; stripping the extension gives the name that
        // open passes as "path_string".
        String[] names = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Watermark_On_Pictures").list();
        Arrays.sort(names);
        return names[names.length - 1].replace(".txt", "");
    }

    @Test
    public void savesPngWithTransparentCanvasAndSharesJpg() {
        CreateWatermarkActivity a = open(null);
        // Sticker 0 of the watermark set is the one whose blue centre the saved JPG is checked for
        // below.
        a.findViewById(R.id.naBtnWatermark).performClick();
        pickSticker(dialog(), 0);
        a.findViewById(R.id.stickerDone).performClick();

        filterScreen(a);
        // Sharing writes a JPG and starts a chooser, but leaves the screen open; saving as PNG
        // further down finishes it.
        a.share(null);
        idle(300);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertFalse(a.isFinishing());
        Bitmap jpg = BitmapFactory.decodeFile(myWork(".jpg").getPath());
        // The centre pixel is strongly blue, so the sticker made it into the shared JPG.
        assertTrue(Color.blue(jpg.getPixel(jpg.getWidth() / 2, jpg.getHeight() / 2)) > 0x80);

        savePng(a);
        Bitmap png = BitmapFactory.decodeFile(myWork(".png").getPath());
        assertEquals(a.editingLayout.getWidth(), png.getWidth());
        // With no photo chosen, the canvas background stays transparent, so the PNG's corner has
        // alpha 0 while the sticker at its centre is opaque.
        assertEquals(0, Color.alpha(png.getPixel(0, 0)));
        assertEquals(0xFF, Color.alpha(png.getPixel(png.getWidth() / 2, png.getHeight() / 2)));
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(FinalImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** A picture, red with its last quarter blue, written as PNG. */
    private static void photo(OutputStream out, int width, int height) throws Exception {
        // The blue quarter begins at three quarters of the width, so a 200-wide picture is red
        // from 0 to 149 and blue from 150 to 199.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(bitmap).drawRect(width * 3 / 4f, 0, width, height, blue);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Runs the crop screen that the create screen started, then hands its result back. */
    private static CropActivity crop(CreateWatermarkActivity a, float cutRight) {
        // The create screen must already have started CropActivity for a result; the helper fails
        // otherwise.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        if (cutRight > 0) {
            CropActivity.CropView view = crop.findViewById(R.id.cropView);
            // The crop view fits the 200 x 100 picture by the smaller ratio and centres it. For a
            // 400 x 400 view, s = min(2, 4) = 2, so the picture spans 400 x 200 and its
            // bottom-right corner sits at (400, 300).
            float s = Math.min(view.getWidth() / (float) 200, view.getHeight() / (float) 100);
            float right = (view.getWidth() + 200 * s) / 2;
            float bottom = (view.getHeight() + 100 * s) / 2;
            // Dragging that corner left by cutRight * s screen pixels trims cutRight picture
            // pixels; with s = 2 and cutRight 50, the drag ends at (300, 300).
            drag(view, right, bottom, right - cutRight * s, bottom);
        }
        crop.findViewById(R.id.cropDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        // Robolectric does not deliver the crop's result on its own, so it is handed back to the
        // create screen here; the idle then lets the screen load the cropped bitmap.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle(1000);
        return crop;
    }

    @Test
    public void galleryPictureIsCroppedAndBecomesTheCanvas() throws Exception {
        CreateWatermarkActivity a = open(null);
        a.pickGallery(null);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = new File(a.getCacheDir(), "photo.png");
        photo(new FileOutputStream(file), 200, 100);
        // The gallery pick is answered with a file URI of the photo written to the cache folder.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // The user drags the crop's bottom-right corner over the blue quarter.
        crop(a, 50);
        // Cutting 50 pixels off the 200-wide picture leaves 150 x 100, so the canvas takes the
        // ratio 3:2 and its height is two thirds of its width.
        assertEquals(150, CropActivity.croppedBitmap.getWidth());
        assertEquals(100, CropActivity.croppedBitmap.getHeight());
        assertEquals(a.editingLayout.getWidth() * 2 / 3f, a.editingLayout.getHeight(), 1);
        Bitmap canvas = picture(a.editingLayout);
        // With x 150 onward cut away, the canvas's right edge is now red rather than blue.
        assertEquals(Color.RED, canvas.getPixel(canvas.getWidth() - 2, canvas.getHeight() / 2));
        assertEquals(Color.RED, canvas.getPixel(1, 1));
    }

    @Test
    public void cameraWritesThroughTheFileProviderAndATallCropZoomsOut() throws Exception {
        CreateWatermarkActivity a = open(null);
        a.pickCamera(null);
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera intent carries the output URI; the assertion pins it to the app's
        // FileProvider authority.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.galnotor.watermark.fileprovider", output.getAuthority());
        // The picture is written through that URI, as a camera app would, before the result comes
        // back with no data.
        photo(a.getContentResolver().openOutputStream(output), 100, 300);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);

        crop(a, 0);
        View zoom = a.findViewById(R.id.zoomManagerViewGroup);
        View area = (View) zoom.getParent();
        // The 100 x 300 shot makes the canvas three times as tall as it is wide. The zoom group's
        // scaled height then equals the area holding it, so the tall canvas is shrunk to fit.
        assertEquals(a.editingLayout.getWidth() * 3, a.editingLayout.getHeight(), 1);
        assertEquals(area.getHeight(), zoom.getHeight() * zoom.getScaleY(), 1);
        // The top-right pixel falls in the blue quarter, which an uncropped shot keeps.
        assertEquals(Color.BLUE, picture(a.editingLayout).getPixel(a.editingLayout.getWidth() - 2, 1));
    }

    @Test
    public void aShotTakenWhileTheScreenWasRecreatedIsStillCropped() throws Exception {
        WatermarkHomeActivity home = Robolectric.buildActivity(WatermarkHomeActivity.class).setup().get();
        home.btnCreateWatermark(null);
        ActivityController<CreateWatermarkActivity> screen = Robolectric.buildActivity(CreateWatermarkActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        screen.get().pickCamera(null);
        ShadowActivity.IntentForResult capture = shadowOf(screen.get()).getNextStartedActivityForResult();
        // Recreating the activity drops the first instance before the camera result arrives, so
        // the output location must survive on the new instance.
        CreateWatermarkActivity a = screen.recreate().get();
        // The result goes straight to the new instance, with the request code the first instance
        // used.
        shadowOf(a).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop request's "image" extra must point at the same file the camera was told to
        // write.
        assertTrue(crop.getStringExtra("image").endsWith(capture.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment()));
    }

    /** Taps a colour cell of the open colour picker (12 columns, 7 rows) and closes it. */
    private static void pickColour(int column, int row) {
        idle(100);
        View palette = dialog().findViewById(R.id.colorView);
        // Touches the centre of the chosen cell: for column 11 of a 480-wide palette, x = 11.5 *
        // 480 / 12 = 460.
        touch(palette, MotionEvent.ACTION_DOWN, (column + 0.5f) * palette.getWidth() / 12, (row + 0.5f) * palette.getHeight() / 7);
        dialog().findViewById(R.id.colorDialogOK).performClick();
    }

    @Test
    public void textIsAddedWithItsStyleThenEditedRecolouredAndDone() {
        CreateWatermarkActivity a = open(null);
        a.findViewById(R.id.naBtnText).performClick();
        Dialog d = dialog();
        idle(100);
        // The opacity slider is on the page this button opens; its width is checked to be
        // non-zero, because a touch at half of zero width would set nothing.
        d.findViewById(R.id.filter_text_pager_btn).performClick();
        View opacity = d.findViewById(R.id.naSliderTextOpacity);
        assertTrue(opacity.getWidth() > 0);
        ((EditText) d.findViewById(R.id.addeditText)).setText("Logo");
        d.findViewById(R.id.fontTypetextView7).performClick();
        d.findViewById(R.id.dialogSelectColorView1).performClick();
        // A touch at half the slider's width gives about half opacity, which the assertion below
        // accepts as 127 ± 2.
        touch(opacity, MotionEvent.ACTION_DOWN, opacity.getWidth() / 2f, 1);
        View shadow = d.findViewById(R.id.naSliderTextShadow);
        // A touch at the slider's full width gives the largest shadow radius, asserted below as
        // 20.
        touch(shadow, MotionEvent.ACTION_DOWN, shadow.getWidth(), 1);
        d.findViewById(R.id.btn_text_shadow_color_pick).performClick();
        // Column 0, row 1 of the palette is asserted below to be the colour with hue 0, saturation
        // 1/3 and value 1.
        pickColour(0, 1);
        d.findViewById(R.id.doneButtonLayout).performClick();

        // The new text is placed on the canvas, and tapping it selects it and opens the text edit
        // options.
        tapCentre(a.editingLayout);
        TextSticker text = a.stickersView.getSeletectedTextView();
        assertEquals("Logo", text.getText());
        assertEquals("fonts/DejaVuSansMono.ttf", text.getFontPath());
        assertEquals(Color.WHITE, text.getTextColor());
        assertEquals(127, text.getAlpha(), 2);
        assertEquals(20, text.getShadowRadius(), 0.5);
        assertEquals(Color.HSVToColor(new float[]{0, 1 / 3f, 1}), text.getShadowColor());
        assertEquals(View.VISIBLE, a.textEditOption.getVisibility());

        a.findViewById(R.id.naBtnTextEdit).performClick();
        // The edit dialog opens with the selected text's current words.
        assertEquals("Logo", ((EditText) dialog().findViewById(R.id.addeditText)).getText().toString());
        ((EditText) dialog().findViewById(R.id.addeditText)).setText("Brand");
        dialog().findViewById(R.id.dialogSelectColorView5).performClick();
        dialog().findViewById(R.id.doneButtonLayout).performClick();
        assertEquals("Brand", text.getText());
        assertEquals(0xFFF44336, text.getTextColor());
        // Changing the words and colour leaves the opacity chosen earlier.
        assertEquals(127, text.getAlpha(), 2);

        a.findViewById(R.id.naBtnFont).performClick();
        dialog().findViewById(R.id.fontTypetextView2).performClick();
        dialog().findViewById(R.id.doneButtonLayout).performClick();
        assertEquals(2, text.getOutlineColor());
        a.findViewById(R.id.naBtnTextColor).performClick();
        // Column 11, row 0 of the palette is asserted to be black.
        pickColour(11, 0);
        assertEquals(Color.BLACK, text.getTextColor());

        a.findViewById(R.id.naBtnTextDone).performClick();
        // Done locks the text and takes its focus away, then shows the main tools again.
        assertTrue(text.isLocked());
        assertFalse(text.isFocused());
        assertEquals(View.VISIBLE, a.toolsParentLayout.getVisibility());
    }

    @Test
    public void dateStampAddsThePickedFormatOfThePickedDate() {
        CreateWatermarkActivity a = open(null);
        a.findViewById(R.id.naBtnTimestamp).performClick();
        Dialog d = dialog();
        d.findViewById(R.id.dateSelectLL).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePicker months count from 0, so this is 2 January 2020.
        picker.updateDate(2020, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the posted work from the positive button run, so the format rows show the picked
        // date before one is chosen.
        idle(0);
        TextView longDate = d.findViewById(R.id.dateTimeText3);
        longDate.performClick();
        assertTrue(longDate.getText().toString().contains("2020"));
        d.findViewById(R.id.doneTimeStamp).performClick();

        tapCentre(a.editingLayout);
        // The placed text is the exact string of the chosen format row, and it opens in the text
        // editor like any other text.
        assertEquals(longDate.getText().toString(), a.stickersView.getSeletectedTextView().getText());
        assertEquals(View.VISIBLE, a.textEditOption.getVisibility());
        a.findViewById(R.id.naBtnTextEdit).performClick();
        assertEquals(longDate.getText().toString(), ((EditText) dialog().findViewById(R.id.addeditText)).getText().toString());
    }

    @Test
    public void stampsAndCreationsAreAddedAndStyled() throws Exception {
        File creation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WatermarkOnPhoto/mywork/mine.png");
        creation.getParentFile().mkdirs();
        // The creation is written into the saved-work folder before the screen opens, so the "my
        // creation" list can offer it.
        photo(new FileOutputStream(creation), 40, 40);
        CreateWatermarkActivity a = open(null);
        a.findViewById(R.id.naBtnTatto).performClick();
        assertEquals("Choose Stamp", ((TextView) dialog().findViewById(R.id.stickerDialogHeaderText)).getText().toString());
        pickSticker(dialog(), 1);
        tapCentre(a.editingLayout);
        BitmapSticker stamp = a.stickersView.getSeletectedSticker();
        // Index 1 of the stamp dialog maps to entry 1 of stickerSetB.
        assertEquals(StickerConstants.stickerSetB[1], stamp.getStickerType());
        a.findViewById(R.id.stickerOpacity).performClick();
        idle(100);
        View opacity = a.findViewById(R.id.stickerColorOpacitySlider);
        touch(opacity, MotionEvent.ACTION_DOWN, opacity.getWidth() / 2f, 1);
        // Half the slider's width gives an alpha of about 128.
        assertEquals(128, stamp.getAlpha(), 2);
        a.findViewById(R.id.stickerFlip).performClick();
        // A flip sets the sticker's horizontal scale to -1.
        assertEquals(-1, stamp.getFlipScale());
        a.findViewById(R.id.stickerDone).performClick();
        assertTrue(stamp.isLocked());
        assertEquals(View.VISIBLE, a.toolsParentLayout.getVisibility());

        a.findViewById(R.id.naBtnWatermark).performClick();
        dialog().findViewById(R.id.btn_sticker_mycreation).performClick();
        ListView list = dialog().findViewById(R.id.stickersDialogListView);
        // The first cell of the first row is the creation written above.
        list.getAdapter().getView(0, null, list).findViewById(R.id.dialogPagerImageViewOne).performClick();
        TextItem[] items = a.stickersView.getStickersAndTextClassArray();
        // The stamp placed earlier plus the creation make two items.
        assertEquals(2, items.length);
        assertTrue(items[1].underline);
        // The creation item holds its file path in fontPath, with underline set, as the assertion
        // checks.
        assertEquals(creation.getPath(), items[1].fontPath);
        assertEquals(View.VISIBLE, a.stickerEditOption.getVisibility());
    }

    @Test
    public void paintEraseMagicBrushUndoAndRedo() {
        CreateWatermarkActivity a = open(null);
        a.findViewById(R.id.naBtnPaint).performClick();
        a.findViewById(R.id.naBtnPaintColorPicker).performClick();
        pickColour(11, 0);
        // Draws a horizontal stroke across y 100 from x 40 to 280, so x 160 lies in the middle of
        // it.
        drag(a.editingLayout, 40, 100, 280, 100);
        assertEquals(Color.BLACK, picture(a.editingLayout).getPixel(160, 100));
        a.findViewById(R.id.btnPaintErase).performClick();
        drag(a.editingLayout, 40, 100, 280, 100);
        // Erasing over the same path leaves the pixel fully transparent (0), not the background
        // colour.
        assertEquals(0, picture(a.editingLayout).getPixel(160, 100));
        a.btnUndoClick(null);
        assertEquals(Color.BLACK, picture(a.editingLayout).getPixel(160, 100));
        a.btnRedoClick(null);
        assertEquals(0, picture(a.editingLayout).getPixel(160, 100));

        a.findViewById(R.id.naBtnMagicBrush).performClick();
        a.findViewById(R.id.btn_magic_paint_brush_style_image).performClick();
        a.findViewById(R.id.magicBrushStyle5).performClick();
        // Back closes the brush style panel and returns to painting; the drag below is then a
        // magic brush stroke.
        a.onBackPressed();
        drag(a.editingLayout, 20, 200, 300, 200);
        Bitmap canvas = picture(a.editingLayout);
        int painted = 0;
        for (int x = 0; x < canvas.getWidth(); x++) {
            painted += Color.alpha(canvas.getPixel(x, 200)) > 0 ? 1 : 0;
        }
        // Counts the non-transparent pixels along y 200; more than 100 shows the style-5 brush
        // painted along the stroke.
        assertTrue(painted > 100);
    }

    @Test
    public void filterScreenShowsTheCanvasAndBackReturns() {
        CreateWatermarkActivity a = open(null);
        a.findViewById(R.id.naBtnWatermark).performClick();
        pickSticker(dialog(), 0);
        filterScreen(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.filterScreenMainlayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.threeLayoutViewGroup1).getVisibility());
        assertEquals(View.VISIBLE, a.toolsParentLayout.getVisibility());
        // The filter view's GPU image holds the canvas at the editing layout's width, opaque at
        // the centre where sticker 0 sits.
        Bitmap shown = ((MyGLESView) a.findViewById(R.id.filterViewCenterImageView)).getGPUImage().getBitmapWithFilterApplied();
        assertEquals(a.editingLayout.getWidth(), shown.getWidth());
        assertEquals(0xFF, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));

        a.findViewById(R.id.naFilterFilter).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.filterFilterToolBottomLayout).getVisibility());
        // Clicks the filter entry whose view id is 3.
        a.findViewById(3).performClick();
        // The first back leaves the filter list for the filter screen's main tools; the second
        // leaves the filter screen.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.filterMainBottomTool).getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.filterScreenMainlayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.threeLayoutViewGroup1).getVisibility());
    }

    @Test
    public void lockedWatermarkOpensTheUnlockDialogUntilARewardOpensIt() {
        CreateWatermarkActivity a = open(null);
        a.findViewById(R.id.naBtnWatermark).performClick();
        Dialog stickers = dialog();
        // Sticker 36 is locked, so picking it opens a second dialog instead of adding the sticker.
        pickSticker(stickers, 36);
        Dialog reward = dialog();
        assertNotSame(stickers, reward);
        idle(100);
        // The reward pager's first page has a real height after layout, so it is laid out and not
        // empty.
        assertTrue(((ViewGroup) reward.findViewById(R.id.reward_dialog_view_pager)).getChildAt(0).getHeight() > 0);
        assertEquals(View.VISIBLE, reward.findViewById(R.id.in_app_options_layout).getVisibility());
        reward.findViewById(R.id.iap_purchase_unlock).performClick();
        // The unlock purchase button closes the reward dialog; the sticker list is left as it was.
        assertFalse(reward.isShowing());
        pickSticker(stickers, 36);
        dialog().findViewById(R.id.reward_dilog_close_btn).performClick();
        assertFalse(dialog().isShowing());
        // Neither way out of the reward dialog adds the locked sticker.
        assertEquals(0, a.stickersView.getStickersAndTextClassArray().length);

        // The test reaches the app's rewarded-ad listener through the shared rewarded-ad instance
        // and drives the ad's lifecycle by hand.
        RewardedVideoAdListener listener = MobileAds.getRewardedVideoAdInstance(a).getRewardedVideoAdListener();
        listener.onRewardedVideoAdLoaded();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rewardedVideoAdBtn).getVisibility());
        listener.onRewarded(null);
        listener.onRewardedVideoAdClosed();
        // After a reward and close, the video button is hidden again.
        assertEquals(View.GONE, a.findViewById(R.id.rewardedVideoAdBtn).getVisibility());
        pickSticker(stickers, 36);
        // Once rewarded, the same pick adds the sticker and closes the sticker dialog.
        assertEquals(1, a.stickersView.getStickersAndTextClassArray().length);
        assertFalse(stickers.isShowing());
    }

    @Test
    public void colorizeTakesTheHueRangeForStampsOnly() {
        CreateWatermarkActivity a = open(null);
        a.findViewById(R.id.naBtnWatermark).performClick();
        pickSticker(dialog(), 0);
        tapCentre(a.editingLayout);
        View slider = a.findViewById(R.id.stickerColorizeSlider);
        idle(100);
        // A touch at full width reads the top of the colorize range: 100 for a watermark below,
        // 180 for a stamp.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth(), 1);
        assertEquals(100, a.stickersView.getSeletectedSticker().getTint());
        a.findViewById(R.id.stickerDone).performClick();
        a.findViewById(R.id.naBtnTatto).performClick();
        pickSticker(dialog(), 0);
        tapCentre(a.editingLayout);
        idle(100);
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth(), 1);
        assertEquals(180, a.stickersView.getSeletectedSticker().getTint());
    }

    /**
     * A creation on a cropped photo (320 x 160 on screen, blue from x 240) with a watermark, a
     * half transparent text, a paint stroke over the blue and the sepia filter, saved as PNG; its
     * project's name.
     */
    private String saveCreation() throws Exception {
        CreateWatermarkActivity a = open(null);
        a.pickGallery(null);
        File file = new File(a.getCacheDir(), "photo.png");
        photo(new FileOutputStream(file), 200, 100);
        // Answers the gallery pick with the 200 x 100 photo; crop(a, 0) keeps it whole.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        crop(a, 0);
        a.findViewById(R.id.naBtnWatermark).performClick();
        pickSticker(dialog(), 0);
        a.findViewById(R.id.stickerDone).performClick();
        a.findViewById(R.id.naBtnText).performClick();
        ((EditText) dialog().findViewById(R.id.addeditText)).setText("Logo");
        dialog().findViewById(R.id.filter_text_pager_btn).performClick();
        // The longer idle gives the dialog page with the opacity slider time to lay out before it
        // is touched.
        idle(1000);
        View opacity = dialog().findViewById(R.id.naSliderTextOpacity);
        touch(opacity, MotionEvent.ACTION_DOWN, opacity.getWidth() / 2f, 1);
        dialog().findViewById(R.id.doneButtonLayout).performClick();
        a.findViewById(R.id.naBtnTextDone).performClick();
        a.findViewById(R.id.naBtnPaint).performClick();
        // The stroke runs along y 20 from x 250 to 310, inside the blue that starts at x 240.
        drag(a.editingLayout, 250, 20, 310, 20);
        filterScreen(a);
        a.findViewById(R.id.naFilterFilter).performClick();
        a.findViewById(3).performClick();
        savePng(a);
        return newestProject();
    }

    @Test
    public void savedCreationReopensWithBackgroundItemsStrokesAndFilter() throws Exception {
        String project = saveCreation();
        Bitmap saved = BitmapFactory.decodeFile(myWork(".png").getPath());
        // Pixel (280, 20) lies on the stroke, and the assertion expects red there in the saved
        // picture.
        assertEquals(Color.RED, saved.getPixel(280, 20));

        CreateWatermarkActivity a = ScreenTestSupport.editNewestFromMyWork(CreateWatermarkActivity.class);
        // The reopened 2:1 photo gives a canvas whose height is half its width, matching the saved
        // 320 x 160.
        assertEquals(a.editingLayout.getWidth() / 2f, a.editingLayout.getHeight(), 1);
        filterScreen(a);
        savePng(a);
        String again = newestProject();
        // Saving the reopened creation makes a new project rather than overwriting the first.
        assertNotEquals(project, again);
        // The same picture, but for the smoothing of the sticker's rescaled edges.
        Bitmap reopened = BitmapFactory.decodeFile(myWork(".png").getPath());
        assertEquals(saved.getHeight(), reopened.getHeight());
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int p = saved.getPixel(x, y), q = reopened.getPixel(x, y);
                // d is the largest per-channel difference between the two saves; anything under 16
                // counts as the same pixel.
                int d = Math.max(Math.abs(Color.red(p) - Color.red(q)), Math.max(Math.abs(Color.green(p) - Color.green(q)), Math.abs(Color.blue(p) - Color.blue(q))));
                assertTrue(x + "," + y, d < 16 && Color.alpha(q) == 0xFF);
            }
        }
        // The reloaded project keeps the filter choice as a rotation of 3.
        assertEquals(3, NameArtStore.loadNameArt(a, again).transform.rotation);
    }

    @Test
    public void aProjectWithoutArtInfoOpensAtItsSavedScale() throws Exception {
        File project = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Watermark_On_Pictures/noinfo.txt");
        project.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(project)) {
            // Each sticker is a JSON string nested inside the outer JSON array, so its quotes are
            // escaped twice; the empty touch list and empty objects give a project with one text
            // and nothing else.
            out.write(("{\"stickers_array\":[\"{\\\"bold\\\":true,\\\"text\\\":\\\"Hi\\\",\\\"letterSpacing\\\":50}\"],"
                    + "\"touch_points_array\":[],\"bg_json\":\"{}\",\"filte_json\":\"{}\"}").getBytes());
        }
        CreateWatermarkActivity a = open("noinfo");
        TextItem[] shown = a.stickersView.getStickersAndTextClassArray();
        assertEquals("Hi", shown[0].text);
        assertEquals(50, shown[0].letterSpacing, 0);
    }

    @Test
    public void reopenedProjectUndoesAndRedoesEachSavedStep() throws Exception {
        CreateWatermarkActivity a = open(saveCreation());
        // (280, 150) lies below the stroke, so it samples the photo's plain blue.
        int blue = picture(a.editingLayout).getPixel(280, 150);
        a.btnUndoClick(null);
        // One undo removes the stroke, so the stroke's pixel matches the blue beneath it while
        // both items stay.
        assertEquals(blue, picture(a.editingLayout).getPixel(280, 20));
        assertEquals(2, a.stickersView.getStickersAndTextClassArray().length);
        a.btnUndoClick(null);
        a.btnUndoClick(null);
        // Two more undos take out the text and then the watermark.
        assertEquals(0, a.stickersView.getStickersAndTextClassArray().length);
        a.btnRedoClick(null);
        a.btnRedoClick(null);
        a.btnRedoClick(null);
        assertEquals(2, a.stickersView.getStickersAndTextClassArray().length);
        // Three redos bring back both items and then the stroke, restoring the red pixel.
        assertEquals(Color.RED, picture(a.editingLayout).getPixel(280, 20));
    }
}
