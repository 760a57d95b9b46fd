package com.galnotor.watermark;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the image at the uri of the extra "extra_uri".
 */
public class FinalImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setImageURI((Uri) getIntent().getParcelableExtra("extra_uri"));
        setContentView(imageView);
    }
}
