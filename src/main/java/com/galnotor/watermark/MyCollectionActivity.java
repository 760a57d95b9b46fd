/*
 * Fills a three-column grid from PhotoFileAdapter and sends the tapped image's uri as "extra_uri".
 * No "preview_only" flag is set, so the preview may offer Edit for a saved project.
 */
package com.galnotor.watermark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;

import com.galnotor.watermark.gallery.PhotoFileAdapter;

/**
 * My Work: the images saved under Pictures/WatermarkOnPhoto, newest first; a tap shows one in
 * FinalImagePreviewActivity.
 */
public class MyCollectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new PhotoFileAdapter(this, 0, false) {
            @Override
            public void onPhotoSelected(Uri uri, Drawable drawable) {
                Intent intent = new Intent(MyCollectionActivity.this, FinalImagePreviewActivity.class);
                // The drawable the adapter passes is not used; the preview loads the image again
                // from the uri.
                intent.putExtra("extra_uri", uri);
                startActivity(intent);
            }
        });
        setContentView(gridView);
    }
}
