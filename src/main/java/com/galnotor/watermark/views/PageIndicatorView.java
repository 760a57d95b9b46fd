/*
 * A custom view that draws one dot per page in a centred horizontal row and fills in the current
 * page's dot. The number of pages is read from AppUtils.getStickerPageIds on every draw, so the
 * row follows that count rather than storing its own. setCurrentPage only stores the index and
 * asks for a redraw. The view's height is 16 dp unless the layout says otherwise.
 */
package com.galnotor.watermark.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.galnotor.watermark.gallery.AppUtils;

/**
 * A row of dots under the unlock dialog's pager of locked items, one a page
 * (AppUtils.getStickerPageIds), the current one filled. light draws it for a dark background.
 */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Dot colour, chosen once in the constructor. Alpha is changed per dot while drawing, so the
     * colour's own alpha is not used.
     */
    private final int color;
    /**
     * Not checked against the page count. An index outside 0..pages-1 leaves every dot dimmed.
     */
    private int currentPage;

    public PageIndicatorView(Context context, boolean light) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        color = light ? 0xFFFFFFFF : 0xFF424242;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec. Height asks for 16 dp, which the spec may cap or
        // override.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (16 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pages = AppUtils.getStickerPageIds();
        float gap = 14 * density;
        // Centres the span between the first and last dot centres. For example, width 300, density
        // 1 and 5 pages give gap 14 and span 56, so x = 122 and the dots sit at 122, 136, …, 178.
        float x = (getWidth() - (pages - 1) * gap) / 2;
        for (int i = 0; i < pages; i++) {
            // The colour is reset for each dot because setAlpha on the previous dot changed the
            // paint's alpha.
            paint.setColor(color);
            paint.setAlpha(i == currentPage ? 255 : 90);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, 4 * density, paint);
        }
    }
}
