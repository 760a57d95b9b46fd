/*
 * Lays out watermark and sticker images as pages of a ViewPager, twelve per page in rows of four.
 * The constructor copies both constant sets into one flat id array, watermarks first, and getCount
 * derives the page count from it. instantiateItem builds each page's nested LinearLayouts on
 * demand and adds the page to the pager, and destroyItem takes it out again. The page view itself
 * is the key object the pager uses to match pages to views.
 */
package com.galnotor.watermark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.gallery.StickerConstants;
import com.galnotor.watermark.views.StickerImageView;

public class StickerPagerAdapter extends PagerAdapter {
    private Context context = null;
    /**
     * Sized to exactly the two sets together, which the constructor fills completely.
     */
    private int[] itemIds = new int[StickerConstants.stickerSetA.length + StickerConstants.watermarkSetLarge.length];
    private int imageSize;

    public StickerPagerAdapter(Context context, int imageSize, int pageCount) {
        this.imageSize = imageSize;
        this.context = context;
        int itemCount = 0;
        // Watermarks first, then the stickers
        for (int i = 0; i < StickerConstants.watermarkSetLarge.length; i++) {
            itemIds[itemCount++] = StickerConstants.watermarkSetLarge[i];
        }
        for (int i = 0; i < StickerConstants.stickerSetA.length; i++) {
            itemIds[itemCount++] = StickerConstants.stickerSetA[i];
        }
    }

    @Override
    public float getPageWidth(int pos) {
        // Each page takes the full pager width, so one page shows at a time.
        return 1.0f;
    }

    @Override
    public int getCount() {
        // Rounds up: 30 items give ceil(30/12) = 3 pages, the last only partly filled.
        return (int) Math.ceil((double) (((float) itemIds.length) / 12.0f));
    }

    @Override
    @SuppressLint("NewApi")
    public Object instantiateItem(ViewGroup collection, int position) {
        LinearLayout pageLayout = new LinearLayout(context);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = AppUtils.dpToPxInt(context, 5.0f);
        // 12 items per page, 4 per row
        for (int i=1;i<=12;i++){
            int index = position * 12 + i - 1;
            // Past the last id, the row built so far is added and the page stops short; on page 2
            // of 30 items this happens at i = 7 (index 30), leaving a second row of two cells. A
            // full page never reaches this, and its trailing empty row is not added.
            if (index > itemIds.length - 1) {
                pageLayout.addView(rowLayout);
                break;
            }

            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 makes the cells of a row share its width equally, so a
            // short last row spreads fewer cells across the same width.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

            StickerImageView iv = new StickerImageView(context);
            iv.setPadding(padding, padding, padding, padding);

            iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            iv.loadImage(itemIds[index], imageSize / 4, imageSize / 4);
            iv.setAdjustViewBounds(true);
            view.addView(iv);
            rowLayout.addView(view);
            // Every fourth cell closes the row and starts a new one.
            if (i % 4 == 0) {
                pageLayout.addView(rowLayout);
                rowLayout = new LinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
        collection.addView(pageLayout);
        return pageLayout;
    }

    @Override
    @SuppressLint("NewApi")
    public void destroyItem(ViewGroup collection, int position, Object view) {
        LinearLayout layout = (LinearLayout) view;
        layout.removeAllViews();
        collection.removeView(layout);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page layout itself as the key.
        return view == ((View) object);
    }
}
