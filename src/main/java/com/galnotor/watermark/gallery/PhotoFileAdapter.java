package com.galnotor.watermark.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.galnotor.watermark.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Lists image files from Pictures/WatermarkOnPhoto and its direct subfolders, newest first, and
 * passes each selection to onPhotoSelected.
 */
public abstract class PhotoFileAdapter extends ArrayAdapter {

    private Vector<String> filePaths = new Vector<String>();

    /**
     * The constructor
     * @param context The context in which the adapter is going to be used.
     * @param textViewResourceId The resource ID passed on to the ArrayAdapter.
     * @param pairs Not used.
     */
    public PhotoFileAdapter(Context context, int textViewResourceId, boolean pairs) {
        super(context, textViewResourceId);
        AppUtils.initialize(context, 250.0F);

        // The list is built once, here. Files saved later appear only in a newly constructed
        // adapter.
        loadPhotoFiles();
    }

    private void loadPhotoFiles(){
        Log.d("WatermarkOnPhoto","getAllFilesPath: Inside the method");

        //getting files from folder WatermarkOnPhoto and its sub folders
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"WatermarkOnPhoto");
        // If the folder is missing or is not a directory, the list stays empty and getCount
        // returns 0.
        if(dir.isDirectory()) {
            File[] files = dir.listFiles();
            ArrayList<FileEntry> tmpList = new ArrayList<>();
            if(files!=null){
                Log.d("WatermarkOnPhoto","getAllFilesPath: got the files in main directory : "+files.length);
                for(int i = 0; i < files.length; i++) {
                    Log.d("WatermarkOnPhoto","getAllFilesPath: ");
                    // Only one level of subfolders is scanned. Folders nested deeper become
                    // entries and are dropped by the isDirectory check below.
                    if(files[i].isDirectory()) {
                        File[] subFiles = files[i].listFiles();
                        Log.d("WatermarkOnPhoto","getAllFilesPath: A Directory : "+files[i].getName());
                        if(subFiles != null) {
                            for (int j = 0; j < subFiles.length; j++) {
                                tmpList.add(new FileEntry(subFiles[j]));
                            }
                        }
                    } else {
                        Log.d("WatermarkOnPhoto","getAllFilesPath: A File : "+files[i].getName());
                        tmpList.add(new FileEntry(files[i]));
                    }
                }
            }

            Log.d("WatermarkOnPhoto","getAllFilesPath: Got the total Files : "+tmpList.size());
            if(!tmpList.isEmpty()) {
                FileEntry[] fileEntries = new FileEntry[tmpList.size()];
                tmpList.toArray(fileEntries);
                // sort files in descending order of last modification timestamp
                Arrays.sort(fileEntries);

                // add the absolute file paths to the list in descending order of last modification
                for (FileEntry fileEntry : fileEntries) {
                    File file = fileEntry.file;
                    if (!file.isDirectory()) {
                        String fileName = file.getName();
                        // The extension match is case-sensitive, so names ending in ".JPG" or
                        // ".PNG" are skipped.
                        if (fileName.endsWith(".jpeg") || fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                            filePaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }
            Log.d("WatermarkOnPhoto","getAllFilesPath: "+filePaths.size());
        }
    }
    /**
     * Returns the total number of items in this adapter.
     */
    @Override
    public int getCount() {
        return filePaths.size();
    }

    /**
     * Returns a view containing the image for the provided position.
     * @param position The position of the view to be created in the adapter, that is the index of the image file
     * @param convertView A view which can be reused.
     * @param parent The parent view of the view to be created.
     */
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {

        Log.d("WatermarkOnPhoto","getView for position : "+position);
        // reuse a given view, or inflate a new one from the xml
        AppCompatImageView imageView;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.inflated_layout_for_my_collection, null);
            imageView = convertView.findViewById(R.id.inflatedLayoutForMyCollectionImageView1);
            // The listener is attached only when the view is first inflated. It reads the tag at
            // click time, so a recycled view reports the position it was last bound to.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //we get the actual image which is clicked.
                    ImageView clickedImage = (AppCompatImageView)v;

                    //now match that image with file URI and send it to the callback method
                    // the tag is actually the position of the file
                    int tag = (int)clickedImage.getTag();
                    // The tag is the position last bound to this view. Clicks on a position
                    // outside the current list are ignored.
                    if(filePaths.size() > tag && tag>=0) {
                        File f=new File(filePaths.get(tag));
                        //don't send the uri of the file, serve using FileProvider
                        Uri myImageUri = FileProvider.getUriForFile(getContext(), "com.galnotor.watermark.fileprovider",
                                f);
                        onPhotoSelected(myImageUri,clickedImage.getDrawable());
                    }
                }
            });
        } else {
            imageView = convertView.findViewById(R.id.inflatedLayoutForMyCollectionImageView1);
        }

        //set tag for this image view, it will help in callback method
        imageView.setTag(position);

        // Glide clears any pending load for a recycled view before starting this one, so an old
        // image never lands in a reused row.
        Glide
                .with(getContext())
                .load(new File(filePaths.get(position)))
                .into(imageView);

        return convertView;
    }

    /**
     * This method is called, when user selects a photo from the list.
     * It must be implemented by subclasses.
     * @param uri the selected photo's uri
     * @param drawable the drawable shown for the selected photo
     */
    public abstract void onPhotoSelected(Uri uri, Drawable drawable);


    /**
     * Orders newest first. compareTo returns 1 when this entry is older, so timestamps 100 and 200
     * sort as 200, 100.
     */
    class FileEntry implements Comparable {

        public File file;
        public long lastModified;

        public FileEntry(File file) {
            this.file = file;
            // Read once so the ordering cannot change during the sort. File.lastModified returns 0
            // for a file that no longer exists, so such entries sort last.
            this.lastModified = file.lastModified();
        }

        @Override
        public int compareTo(Object o) {
            final long otherLastModified = ((FileEntry) o).lastModified;
            // Comparing the values instead of subtracting them avoids overflow when a long is
            // narrowed to int.
            return this.lastModified < otherLastModified ? 1 : (this.lastModified == otherLastModified ? 0 : -1);
        }
    }
}
