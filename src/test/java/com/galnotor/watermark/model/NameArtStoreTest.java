/*
 * Round-trips a WatermarkLayers project through NameArtStore's save and load by name. It then
 * checks that a name with no readable file loads as null, and that WatermarkMapper maps resource
 * ids and codes in both directions.
 */
package com.galnotor.watermark.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.galnotor.watermark.gallery.StickerConstants;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NameArtStoreTest {

    @Test
    public void savedProjectLoadsBackWithTheSameLayers() {
        Context context = RuntimeEnvironment.getApplication();
        WatermarkLayers layers = new WatermarkLayers();
        layers.options = new ArtInfo();
        layers.options.opacity = 320f;
        layers.options.text = "/photo.jpg";
        layers.options.colors = new Integer[]{1, 2, 1};
        layers.layout = new BackgroundInfo();
        layers.layout.style = 2;
        layers.layout.height = 101;
        layers.transform = new Transform();
        layers.transform.rotation = 7;
        TextItem text = new TextItem();
        text.text = "Hello";
        text.x = 12.5f;
        text.bold = true;
        layers.textItems = new TextItem[]{text};
        ImageItem stroke = new ImageItem();
        stroke.points = new float[]{1, 2, 3, 4};
        stroke.color = 5;
        layers.imageItems = new ImageItem[]{stroke};

        // The project is saved under a bare name, and nameArtExists then finds it under that name
        // with .txt added. After loading, at least one field of each layer kind is compared:
        // options, layout, transform, text items and image items.
        NameArtStore.saveNameArtJson(context, layers, "WatermarkOnPhoto1");
        WatermarkLayers loaded = NameArtStore.loadNameArt(context, "WatermarkOnPhoto1");

        assertEquals(320f, loaded.options.opacity, 0);
        assertEquals("/photo.jpg", loaded.options.text);
        assertEquals(3, loaded.options.colors.length);
        assertEquals(101, loaded.layout.height);
        assertEquals(7, loaded.transform.rotation);
        assertEquals("Hello", loaded.textItems[0].text);
        assertEquals(12.5f, loaded.textItems[0].x, 0);
        assertEquals(4f, loaded.imageItems[0].points[3], 0);
        assertEquals(5, loaded.imageItems[0].color);
        assertEquals(true, NameArtStore.nameArtExists(context, "WatermarkOnPhoto1.txt"));
    }

    @Test
    public void aNameWithNoReadableFileGivesNull() {
        assertNull(NameArtStore.loadNameArt(RuntimeEnvironment.getApplication(), "missing"));
        // a file there that cannot be opened
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Watermark_On_Pictures/folder.txt");
        // The directory takes the name a saved project called folder would use, so loadNameArt
        // finds an entry there that it cannot read as a file and must return null.
        assertTrue(folder.mkdirs());
        assertNull(NameArtStore.loadNameArt(RuntimeEnvironment.getApplication(), "folder"));
    }

    @Test
    public void watermarkCodesAndResourcesMapBothWays() {
        // Every resource in watermarkIcons and stickerSetB must survive the trip from resource to
        // code and back. The code for watermarkIcons[44] is pinned to a fixed value.
        for (int res : StickerConstants.watermarkIcons) {
            assertEquals(res, WatermarkMapper.codeToWatermarkRes(WatermarkMapper.watermarkResToCode(res)));
        }
        for (int res : StickerConstants.stickerSetB) {
            assertEquals(res, WatermarkMapper.codeToWatermarkRes(WatermarkMapper.watermarkResToCode(res)));
        }
        assertEquals(12045, WatermarkMapper.watermarkResToCode(StickerConstants.watermarkIcons[44]));
        // Magic brush indexes 1 to 28 must survive indexToMagicIcon followed by magicIconToIndex.
        for (int i = 1; i <= 28; i++) {
            assertEquals(i, WatermarkMapper.magicIconToIndex(WatermarkMapper.indexToMagicIcon(i)));
        }
    }
}
