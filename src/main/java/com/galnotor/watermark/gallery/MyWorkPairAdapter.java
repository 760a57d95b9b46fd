package com.galnotor.watermark.gallery;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnotor.watermark.R;
import com.galnotor.watermark.views.PagerImageView;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Shows images from Pictures/WatermarkOnPhoto/mywork two per row, newest first, and passes each
 * selection to onWorkSelected.
 */
public abstract class MyWorkPairAdapter extends ArrayAdapter {

    private Vector<String> filePaths = new Vector<String>();
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * The constructor
     * @param context The context in which the adapter is going to be used.
     * @param textViewResourceId The resource ID passed on to the ArrayAdapter.
     */
    public MyWorkPairAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        //to get the width and height of the device display
        ((WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        loadMyWork();
    }

    private void loadMyWork(){
        // Only top-level entries are read, and only .jpg and .png names are kept, so .jpeg files
        // are not listed here.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+File.separator+"WatermarkOnPhoto/mywork/");
        if(dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles returns null when the folder cannot be read. The list then stays empty.
            if (files == null) {
                return;
            }
            WorkFileEntry[] workFileEntries = new WorkFileEntry[files.length];

            for(int i = 0; i<files.length; i++) {
                workFileEntries[i] = new WorkFileEntry(files[i]);
            }

            if (workFileEntries.length > 0) {
                // sort files in ascending order of last modification timestamp
                Arrays.sort(workFileEntries);
                // add the absolute file paths to the list in descending order of last modification
                for(int i = workFileEntries.length-1; i>=0; i--) {
                    File file = workFileEntries[i].file;
                    if (!file.isDirectory()) {
                        String fileName = file.getName();
                        if (fileName.endsWith(".jpg") || fileName.endsWith(".png")) {
                            filePaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the total number of items in this adapter.
     */
    @Override
    public int getCount() {
        // Each row holds two files, rounded up. For example, 5 files give ceil(2.5) = 3 rows, and
        // the last row has one image.
        return (int) Math.ceil(filePaths.size()/2f);
    }

    public abstract void onWorkSelected(Uri uri, Drawable drawable);

    /**
     * Returns a view containing images for the provided position.
     * @param position The position of the view to be created in the adapter. That is, this is the index of the view-image-pair
     * @param convertView A view which can be reused.
     * @param parent The parent view of the view to be created.
     */
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.inflated_layout_for_stickers_dialog, null);
        }

        RelativeLayout stickerOne = convertView.findViewById(R.id.stickersDialogImageOne);
        PagerImageView pagerImageViewOne = convertView.findViewById(R.id.dialogPagerImageViewOne);
        // A new listener is set on every bind and captures this call's position, so a recycled row
        // always reports its current pair. The left image is file index position*2.
        pagerImageViewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //we get the actual image which is clicked.
                ImageView clickedImage = (PagerImageView) v;

                //now match that image with file URI and send it to the callback method
                // the file index is derived from the row position
                int index = position*2;
                File f = new File(filePaths.get(index));
                Uri myImageUri = Uri.fromFile(f);

                onWorkSelected(myImageUri,clickedImage.getDrawable());
            }
        });

        pagerImageViewOne.setBitmap(BitmapFactory.decodeFile(filePaths.get(position * 2)));

        RelativeLayout stickerTwo  = convertView.findViewById(R.id.stickersDialogImageTwo);

        // The right slot is used only when file index position*2+1 exists. On the last row of an
        // odd count it is set to GONE, so a recycled row shows no leftover image.
        if (position * 2 + 1 < filePaths.size()) {
            stickerTwo.setVisibility(View.VISIBLE);
            PagerImageView pagerImageViewTwo = convertView.findViewById(R.id.dialogPagerImageViewTwo);
            pagerImageViewTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //we get the actual image which is clicked.
                    ImageView clickedImage = (PagerImageView) v;

                    //now match that image with file URI and send it to the callback method
                    // the file index is derived from the row position
                    int index = position*2 +1;
                    File f = new File(filePaths.get(index));
                    Uri myImageUri = Uri.fromFile(f);

                    onWorkSelected(myImageUri, clickedImage.getDrawable());

                }
            });
            pagerImageViewTwo.setBitmap(BitmapFactory.decodeFile(filePaths.get(position*2+1)));

        } else {
            stickerTwo.setVisibility(View.GONE);
        }
        // The layout has a third slot. This adapter always hides it and its upper layout.
        RelativeLayout stickerThree  = convertView.findViewById(R.id.stickersDialogImageThree);
        stickerThree.setVisibility(View.GONE);

        View view = convertView.findViewById(R.id.uperLayoutThree);
        view.setVisibility(View.GONE);
        return convertView;
    }

    class WorkFileEntry implements Comparable {

        public File file;
        public long lastModified;

        public WorkFileEntry(File file) {
            this.file = file;
            this.lastModified = file.lastModified();
        }

        @Override
        public int compareTo(Object o) {
            final long otherLastModified = ((WorkFileEntry) o).lastModified;
            // Sorts oldest first, and compares the values rather than subtracting them.
            return this.lastModified < otherLastModified ? -1 : (this.lastModified == otherLastModified ? 0 : 1);
        }
    }
}
