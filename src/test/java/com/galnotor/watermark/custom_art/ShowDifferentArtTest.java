/*
 * Drives the home screen's "Art Collection" and "Custom Art" buttons through Robolectric and
 * follows each intent by hand. Home starts the art screen, the art screen's grid rows load
 * name-art templates, and choosing a row starts the create screen. Every helper works on the home
 * activity built before each test. openArtScreen must run after a button has started the art
 * screen, and chooseFirst only after openArtScreen has filled the grid. The last two tests skip
 * the buttons: one feeds a single row a missing template, the other reads the word-count template
 * folders straight from the assets.
 */
package com.galnotor.watermark.custom_art;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.galnotor.watermark.CreateWatermarkActivity;
import com.galnotor.watermark.R;
import com.galnotor.watermark.WatermarkHomeActivity;
import com.galnotor.watermark.gallery.StickerConstants;
import com.galnotor.watermark.model.NameArtStore;
import com.galnotor.watermark.model.TextItem;
import com.galnotor.watermark.model.WatermarkLayers;
import com.galnotor.watermark.views.WatermarkView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Name art from the home screen's buttons: the collection and the user's own words.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowDifferentArtTest {

    private WatermarkHomeActivity home;

    @Before
    public void startApp() {
        // The static rewarded ad is cleared before the activity is built, so a value left in it by
        // an earlier test in the same JVM does not carry into this one.
        WatermarkHomeActivity.rewardedVideoAd = null;
        // Write storage is granted up front because the custom art test reads back, by path, a
        // file the app saved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(WatermarkHomeActivity.class).setup().get();
    }

    /**
     * Clicks the first view in home's window whose text matches word; if nothing matches,
     * found.get(0) throws.
     */
    private void press(String word) {
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Opens the art screen that the home screen started and lets its rows load their templates. */
    private GridView openArtScreen() throws Exception {
        // Robolectric does not launch the next activity itself, so the intent home recorded is
        // checked for its target and then used to build the art screen.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowDifferentArt.class.getName(), started.getComponent().getClassName());
        ShowDifferentArt art = Robolectric.buildActivity(ShowDifferentArt.class, started).setup().get();
        // The grid is taken as the first child of the art screen's content view.
        GridView grid = (GridView) ((ViewGroup) art.findViewById(android.R.id.content)).getChildAt(0);
        // Polls for at most 200 rounds, until the grid has a first row and that row's preview
        // holds items. Each round advances the main looper by 100 ms and sleeps 20 ms of real
        // time, so loading done outside the main looper can progress; the sleeps add up to at most
        // about 4 s.
        for (int i = 0; i < 200 && (grid.getChildCount() == 0
                || ((NameArtPreviewLayout) grid.getChildAt(0)).logoView.getStickersAndTextClassArray().length == 0); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return grid;
    }

    /**
     * Reduces items to their text strings, so item arrays from different sources compare by text
     * alone.
     */
    private static String[] texts(TextItem[] items) {
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = items[i].text;
        }
        return texts;
    }

    /** Chooses the first row and returns the create screen's intent. */
    private Intent chooseFirst(GridView grid) {
        // Clicks row 0 with id 0. The create screen's intent comes from the same queue of started
        // intents that openArtScreen used, and "is path there" must be true for both kinds of art.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent create = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateWatermarkActivity.class.getName(), create.getComponent().getClassName());
        assertTrue(create.getBooleanExtra("is path there", false));
        return create;
    }

    @Test
    public void artCollectionListsEveryTemplateAsDrawnAndOpensOneFromTheAssets() throws Exception {
        press("Art Collection");
        GridView grid = openArtScreen();
        // The expected row count comes from the asset folder itself, one row per file. The first
        // row's texts are compared with the first file as parsed by NameArtStore.parseNameArt.
        String[] templates = home.getAssets().list("name_art_files");
        assertEquals(templates.length, grid.getCount());
        WatermarkLayers first = NameArtStore.parseNameArt(home, "name_art_files/" + templates[0], home.getAssets());
        NameArtPreviewLayout row = (NameArtPreviewLayout) grid.getChildAt(0);
        assertArrayEquals(texts(first.textItems), texts(row.logoView.getStickersAndTextClassArray()));

        Intent create = chooseFirst(grid);
        // Collection templates reach the create screen as an asset path, with from_assets set to
        // true.
        assertTrue(create.getBooleanExtra("from_assets", false));
        assertEquals("name_art_files/" + templates[0], create.getStringExtra("path_string"));

        // The create screen shows the template's texts, opaque.
        ViewGroup editing = Robolectric.buildActivity(CreateWatermarkActivity.class, create).setup().get().findViewById(R.id.editingLayout);
        // The create screen gets half a second of looper time before its last editingLayout child,
        // the WatermarkView, is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TextItem[] shown = ((WatermarkView) editing.getChildAt(editing.getChildCount() - 1)).getStickersAndTextClassArray();
        assertArrayEquals(texts(first.textItems), texts(shown));
        // 255 is the top of the 0 to 255 alpha range, so the first text is fully opaque.
        assertEquals(255, shown[0].opacity);
    }

    @Test
    public void customArtTakesUpToThreeWordsAndOpensATemplateOfThatCountWithThem() throws Exception {
        press("Custom Art");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.popup_edit_text_name);
        // Four words are over the limit of three, so the expected result is the hint toast, the
        // dialog still open and no activity started.
        name.setText("Ann Marie Lee Smith");
        dialog.findViewById(R.id.popup_btn_ok).performClick();
        assertEquals(home.getString(R.string.enter_name_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Leading, trailing and doubled spaces must not yield empty words: " Ann  Lee " counts as
        // two words. The rows therefore come from two_word_art, and each row shows Ann and Lee in
        // its slots.
        name.setText(" Ann  Lee ");
        dialog.findViewById(R.id.popup_btn_ok).performClick();
        assertFalse(dialog.isShowing());
        GridView grid = openArtScreen();
        assertEquals(home.getAssets().list("two_word_art").length, grid.getCount());
        NameArtPreviewLayout row = (NameArtPreviewLayout) grid.getChildAt(0);
        assertArrayEquals(new String[]{"Ann", "Lee"}, texts(row.logoView.getStickersAndTextClassArray()));

        Intent create = chooseFirst(grid);
        // Custom art is not read from the assets. Its path_string names a saved art that
        // loadNameArt reads back with the same two words.
        assertFalse(create.getBooleanExtra("from_assets", true));
        WatermarkLayers saved = NameArtStore.loadNameArt(home, create.getStringExtra("path_string"));
        assertArrayEquals(new String[]{"Ann", "Lee"}, texts(saved.textItems));
    }

    @Test
    public void aTemplateThatCannotBeReadLeavesAnEmptyRow() throws Exception {
        ShadowToast.reset();
        // A row is built directly with a path that is not in the assets.
        NameArtPreviewLayout row = new NameArtPreviewLayout(home, null);
        row.setName("name_art_files/missing.txt", null, home.getAssets());
        // The row is measured and laid out at 200x200 before polling, which waits up to 200 rounds
        // for a toast. ShadowToast.reset at the start ensures any toast found comes from this row.
        int spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        row.measure(spec, spec);
        row.layout(0, 0, 200, 200);
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("File Does not Exist", ShadowToast.getTextOfLatestToast());
        assertEquals(0, row.logoView.getStickersAndTextClassArray().length);
    }

    @Test
    public void eachWordCountFolderHoldsTemplatesWithThatManyTextSlots() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // The index into artCategories is the word count of that folder, and a slot is a TextItem
        // with bold set. Folder 0 needs at least one slot, and folder n needs exactly n. Every
        // folder must be non-empty, and every template in it must parse with its options present.
        for (int words = 0; words < StickerConstants.artCategories.length; words++) {
            String[] templates = assets.list(StickerConstants.artCategories[words]);
            assertTrue(templates.length > 0);
            for (String template : templates) {
                WatermarkLayers layers = NameArtStore.parseNameArt(RuntimeEnvironment.getApplication(), StickerConstants.artCategories[words] + "/" + template, assets);
                assertNotNull(template, layers.options);
                int slots = 0;
                for (TextItem item : layers.textItems) {
                    slots += item.bold ? 1 : 0;
                }
                assertTrue(template, words == 0 ? slots > 0 : slots == words);
            }
        }
    }
}
