/*
 * Callback interface through which one selected image Uri is delivered.
 */
package com.galnotor.watermark.gallery;

import android.net.Uri;

public interface UriCallback {
    void onUriSelected(Uri imageUri);
}
