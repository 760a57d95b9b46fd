package com.galnotor.watermark.custom_art;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.galnotor.watermark.CreateWatermarkActivity;
import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.gallery.StickerConstants;
import com.galnotor.watermark.model.NameArtStore;
import com.galnotor.watermark.model.WatermarkLayers;
import com.galnotor.watermark.views.WatermarkView;

import java.io.IOException;

/**
 * The name art templates, one preview a row. With "keep_original_text" they are the whole
 * collection (assets/name_art_files) as drawn; with "user_text" of one to three words they are
 * the templates of that word count, with the user's words in place. A chosen one opens in the
 * create screen.
 */
public class ShowDifferentArt extends Activity {

    private String folder;
    private String[] words;
    private String[] templates = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userText = getIntent().getStringExtra("user_text");
        if (userText != null && userText.trim().length() > 0) {
            words = userText.trim().split("\\s+");
        }
        folder = StickerConstants.artCategories[words == null ? 0 : words.length];
        try {
            templates = getAssets().list(folder);
        } catch (IOException e) {
            Log.e("NameArt", "onCreate: " + folder, e);
        }

        GridView gridView = new GridView(this);
        gridView.setNumColumns(2);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return templates.length;
            }

            @Override
            public Object getItem(int position) {
                return folder + "/" + templates[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                NameArtPreviewLayout row = convertView != null ? (NameArtPreviewLayout) convertView
                        : new NameArtPreviewLayout(ShowDifferentArt.this, null);
                row.setName((String) getItem(position), words, getAssets());
                return row;
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) -> openInEditor((String) parent.getItemAtPosition(position)));
        setContentView(gridView);
    }

    /**
     * The editors read no user text, so a template with the user's words is saved as a project
     * first and opened from there; the original ones open straight from the assets.
     */
    private void openInEditor(String assetPath) {
        Intent intent = new Intent(this, CreateWatermarkActivity.class);
        intent.putExtra("is path there", true);
        if (words == null) {
            intent.putExtra("path_string", assetPath);
            intent.putExtra("from_assets", true);
        } else {
            WatermarkLayers layers = NameArtStore.parseNameArt(this, assetPath, getAssets());
            if (layers == null) return;
            new WatermarkView(this).setTextItems(layers.textItems, words);
            String name = "NameArt" + AppUtils.getTimeStamp();
            NameArtStore.saveNameArtJson(this, layers, name);
            intent.putExtra("path_string", name);
            intent.putExtra("from_assets", false);
        }
        startActivity(intent);
    }
}
