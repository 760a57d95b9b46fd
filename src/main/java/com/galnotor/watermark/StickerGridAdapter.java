/*
 * Shows a flat array of sticker resource ids as a list whose rows each hold up to three stickers,
 * and leaves click handling to a subclass through onStickerClick. getCount turns the item count
 * into a row count, and getView maps row position p to the items at 3p, 3p+1 and 3p+2. It hides
 * the second and third cells when those indexes run past the array, and loads each sticker at a
 * third of the screen width.
 */
package com.galnotor.watermark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.views.PagerImageView;

public abstract class StickerGridAdapter extends ArrayAdapter<Integer> {
    /**
     * Flat sticker ids; the constructor gives the ArrayAdapter no list of its own, so counts and
     * lookups go through this array instead.
     */
    private int[] items;
    private int imageSize;

    public abstract void onStickerClick(int i);

    public StickerGridAdapter(Context context, int textResourceId, int[] items) {
        super(context, textResourceId);
        this.items = items;
        imageSize = AppUtils.getScreenWidth();
    }

    // Three stickers per row
    @Override
    public int getCount() {
        // Rounds up so a partial last row still appears: 7 items give ceil(7/3) = 3 rows, the last
        // holding only index 6; an empty array gives 0 rows.
        return (int) Math.ceil((double) (((float) items.length) / 3.0f));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every cell's listener, image and visibility is set again below
        // rather than only when a row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.inflated_layout_for_stickers_dialog, null);
        }

        RelativeLayout layoutOne = convertView.findViewById(R.id.stickersDialogImageOne);
        PagerImageView imageViewOne = convertView.findViewById(R.id.dialogPagerImageViewOne);
        imageViewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the flat item index, not the row position.
                onStickerClick(position * 3);
            }
        });
        // The first cell needs no bounds check: for any row below getCount, 3 * position is less
        // than items.length.
        imageViewOne.loadImage(items[position * 3], imageSize / 3, imageSize / 3);

        RelativeLayout layoutTwo = convertView.findViewById(R.id.stickersDialogImageTwo);
        // In the 7-item example, row 2 gives index 7, which is not below 7, so this cell is
        // hidden; resetting to VISIBLE matters when a recycled row had it hidden.
        if ((position * 3) + 1 < items.length) {
            layoutTwo.setVisibility(View.VISIBLE);
            PagerImageView imageViewTwo = convertView.findViewById(R.id.dialogPagerImageViewTwo);
            imageViewTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStickerClick((position * 3) + 1);
                }
            });
            imageViewTwo.loadImage(items[(position * 3) + 1], imageSize / 3, imageSize / 3);
        } else {
            layoutTwo.setVisibility(View.GONE);
        }

        RelativeLayout layoutThree = convertView.findViewById(R.id.stickersDialogImageThree);
        if ((position * 3) + 2 < items.length) {
            layoutThree.setVisibility(View.VISIBLE);
            PagerImageView imageViewThree = convertView.findViewById(R.id.dialogPagerImageViewThree);
            imageViewThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStickerClick((position * 3) + 2);
                }
            });
            imageViewThree.loadImage(items[(position * 3) + 2], imageSize / 3, imageSize / 3);
        } else {
            layoutThree.setVisibility(View.GONE);
        }

        return convertView;
    }
}
