/*
 * Copies content picked through a content uri into a new file in the public Pictures folder and
 * returns that file. The file name joins IMG_ with a timestamp down to the millisecond. On a read,
 * write or permission failure the partly written file is removed and null is returned.
 */
package com.galnotor.watermark.gallery;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Copies the picked content into a new file under Pictures and returns it, or null when it
     * cannot be read or written.
     */
    public static File saveToPictures(Context context, Uri uri) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The bytes are copied unchanged, so the .jpg ending does not convert them.
        File file = new File(dir, "IMG_" + AppUtils.getTimeStamp() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // read gives -1 at the end of the stream; only the count actually read is written,
            // since the last chunk may not fill the buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (IOException | SecurityException e) {
            Log.e("WatermarkOnPhoto", "saveToPictures: ", e);
            file.delete();
            return null;
        }
    }
}
