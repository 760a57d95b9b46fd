/*
 * Shows a square preview of a name art design built from stacked layers inside one RelativeLayout
 * child: a background watermark view, a drawing layer, a logo and text watermark view, and an
 * overlay on top. setName stores the name and texts and requests a layout; onLayout then starts a
 * load that waits for a measured width, shows a placeholder bitmap while loading is set, and runs
 * NameArtLoadTask. When the task finishes on the main thread it parses the art for the current
 * name, scales it to the view size and hands its parts to the three layers.
 */
package com.galnotor.watermark.custom_art;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnotor.watermark.R;
import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.gallery.BitmapCache;
import com.galnotor.watermark.model.NameArtStore;
import com.galnotor.watermark.model.WatermarkLayers;
import com.galnotor.watermark.model.WatermarkMapper;
import com.galnotor.watermark.views.DrawingView;
import com.galnotor.watermark.views.WatermarkView;

public class NameArtPreviewLayout extends LinearLayout {
    WatermarkView logoView;
    WatermarkView backgroundView;
    DrawingView paintView;
    public NameArtOverlayView previewView;
    /**
     * Tag values placed on the paint, background and logo layers.
     */
    static int TAG_PAINT = 3;
    static int TAG_BACKGROUND = 4;
    static int TAG_PRINT_LOGO = 1;
    /**
     * Side length in pixels of the square content; starts as the screen width, is replaced by the
     * measured width in onMeasure, and the art is scaled to it.
     */
    int size;
    private final Bitmap background;
    private final Point screenSize = new Point();
    private NameArtLoadTask loadTask;
    private WatermarkLayers nameArtData;
    private String[] texts;
    private String name = "";
    /**
     * Set by setName so the next onLayout starts a load even if the bounds have not changed.
     */
    private boolean needsReload = false;
    /**
     * While true, onDraw paints the placeholder bitmap instead of the normal drawing.
     */
    private boolean loading;


    public NameArtPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenSize);
        background = BitmapCache.loadCached(getContext(), R.drawable.shape9);

        AppUtils.dpToPxInt(getContext(), 12);
        int printLogoTag = TAG_PRINT_LOGO;
        size = screenSize.x;

        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(mainLayoutParams);

        logoView = new WatermarkView(context);
        logoView.setPrintLogo(true);
        logoView.setTag(printLogoTag);
        logoView.setTouchEnable(false);

        backgroundView = new WatermarkView(context);
        backgroundView.setTag(TAG_BACKGROUND);
        backgroundView.setBackgroundClass(true);
        // Children of a RelativeLayout draw in the order added, so the background sits lowest,
        // then the drawing, then the logo and text, then the preview overlay.
        layout.addView(backgroundView);

        paintView = new DrawingView(context);
        paintView.setTag(TAG_PAINT);
        layout.addView(paintView);
        layout.addView(logoView);

        if (!backgroundView.hasMainImage())
            backgroundView.setBackgroundColor(Color.WHITE);

        previewView = new NameArtOverlayView(context);
        layout.addView(previewView);
        addView(layout);

    }

    // Waits until the view has been measured before loading the art
    private void startLoadWhenMeasured() {
        // Before the first measure the width is 0, so this retries every 50 ms until it is at
        // least 1.
        if (getMeasuredWidth() < 1)
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLoadWhenMeasured();
                }
            }, 50);
        else {
            loading = true;
            invalidate();
            loadTask = new NameArtLoadTask();
            loadTask.execute(new Void[0]);
        }
    }

    public boolean setName(String name, String[] texts, AssetManager assets) {
        // Same name: nothing is reloaded and true is returned; name must not be null.
        if (name.equals(this.name))
            return true;

        if (loadTask != null)
            loadTask.cancel(true);

        this.name = name;
        this.texts = texts;
        needsReload = true;
        // The load itself starts from onLayout, once the layout pass requested here sees
        // needsReload.
        requestLayout();

        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (loading) {
            if (background != null) {
                Matrix matrix = new Matrix();
                // Fits the placeholder inside the view and centres it: a 540x720 bitmap in a
                // 1080x1080 view gives scale min(2, 1.5) = 1.5, drawn 810x1080 at x offset 135 and
                // y offset 0.
                float scale = Math.min((float) getMeasuredWidth() / background.getWidth(), (float) getMeasuredHeight() / background.getHeight());
                matrix.preScale(scale, scale);
                matrix.postTranslate((getMeasuredWidth() - background.getWidth() * scale) / 2, (getMeasuredHeight() - background.getHeight() * scale) / 2);
                canvas.drawBitmap(background, matrix, null);
            }
        } else
            super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getChildAt(0);
        Log.d("NameArt", "onLayout: " + child.getMeasuredWidth());
        AppUtils.dpToPxInt(getContext(), 6);
        // The single child is always placed as a size-by-size square from the top-left corner.
        child.layout(0, 0, size, size);
        // Any change of bounds also triggers a reload, so the art is rescaled to the new size.
        if (changed || needsReload) {
            startLoadWhenMeasured();
            needsReload = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is used; the height is set equal to it so the preview stays square.
        size = MeasureSpec.getSize(widthMeasureSpec);

        measureChild(getChildAt(0), MeasureSpec.makeMeasureSpec(size, MeasureSpec.getMode(widthMeasureSpec)), MeasureSpec.makeMeasureSpec(size, MeasureSpec.getMode(widthMeasureSpec)));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(widthMeasureSpec));
        Log.d("NameArt", "onMeasure: " + getMeasuredWidth());
    }

    class NameArtLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            WatermarkLayers layers = nameArtData;
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Parsing runs here on the main thread, using the name current when the task ends.
            nameArtData = NameArtStore.parseNameArt(getContext(), name, getContext().getAssets());
            if (nameArtData != null) {
                float scale;
                if (nameArtData.options != null)
                    scale = size / nameArtData.options.opacity;
                else
                    scale = size / 1048f;
                WatermarkMapper.scaleLayers(nameArtData, scale);
            }
            // Art that cannot be read leaves the row as it is.
            if (nameArtData == null) return;

            backgroundView.setBgClass(nameArtData.layout);
            // Any layout style other than 2 switches the small print logo off.
            if (nameArtData.layout.style != 2) {
                logoView.setPrintLogoSmall(false);
            }
            // With texts supplied they are applied to the parsed text items; otherwise the parsed
            // items are passed on as they are.
            if (texts != null) {
                logoView.setTextItems(nameArtData.textItems, texts);
            } else {
                logoView.setStickersAndTextClassArray(nameArtData.textItems);
            }

            paintView.setPaintDataFromJSON(nameArtData.imageItems);
            // Clearing loading stops onDraw from painting the placeholder; each layer is then
            // redrawn with its new data.
            loading = false;
            backgroundView.invalidate();
            logoView.invalidate();
            paintView.invalidate();

        }


    }
}
