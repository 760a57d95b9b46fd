package com.galnotor.watermark;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnotor.watermark.model.NameArtStore;

/**
 * Shows the image at the uri of the extra "extra_uri". Opened from My Work (no "preview_only"),
 * an image with a saved project of its base name gets an Edit button, which reopens the project
 * in the editor that saved it: the create screen for Pictures/WatermarkOnPhoto/mywork, else the
 * apply screen.
 */
public class FinalImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        Uri uri = getIntent().getParcelableExtra("extra_uri");
        imageView.setImageURI(uri);
        String name = uri.getLastPathSegment();
        String project = name.replaceFirst("\\.[^.]*$", "");
        if (getIntent().getBooleanExtra("preview_only", false) || !NameArtStore.nameArtExists(this, project)) {
            setContentView(imageView);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button edit = new Button(this);
        edit.setText(R.string.edit);
        edit.setOnClickListener(v -> {
            Class<?> editor = uri.getPath().contains("WatermarkOnPhoto/mywork/") ? CreateWatermarkActivity.class : ApplyWatermarkActivity.class;
            startActivity(new Intent(this, editor).putExtra("is path there", true)
                    .putExtra("path_string", project).putExtra("from_assets", false));
            finish();
        });
        layout.addView(edit);
        setContentView(layout);
    }
}
