/*
 * Composes an editable picture from a background colour, an optional main image and a list of text
 * and bitmap stickers, and lets the user select, drag, scale, rotate and delete those stickers by
 * touch. dispatchTouchEvent hit-tests the items from the topmost down on each press and routes
 * presses, moves and releases to onTouch, which keeps the per-gesture state in the fields below.
 * onDraw paints the background, then the main image, then the items in list order. Undo and redo
 * move items between two vectors. The layout is exported to and rebuilt from TextItem arrays,
 * where bold marks a text row, italic marks a bitmap row and the other TextItem fields act as
 * storage slots.
 */
package com.galnotor.watermark.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galnotor.watermark.BitmapSticker;
import com.galnotor.watermark.CropActivity;
import com.galnotor.watermark.OverlayItem;
import com.galnotor.watermark.R;
import com.galnotor.watermark.TextSticker;
import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.gallery.BitmapCache;
import com.galnotor.watermark.listeners.TextEditListener;
import com.galnotor.watermark.model.BackgroundInfo;
import com.galnotor.watermark.model.TextItem;
import com.galnotor.watermark.model.WatermarkMapper;

import java.util.Random;
import java.util.Vector;

public class WatermarkView extends View implements View.OnTouchListener {
    /**
     * Items in drawing order: the last element is painted on top and is the first one found by
     * findItemAt. selectedIndex and lastSelectedIndex are positions in this vector.
     */
    private Vector<OverlayItem> items = new Vector<>();
    /**
     * Stack filled by undo and emptied whenever a new item is added, so redo only returns items
     * undone since the last addition.
     */
    private Vector<OverlayItem> redoItems = new Vector<>();
    private BitmapSticker mainImage;
    private Bitmap originalBitmap;
    /**
     * -1 means no selection. lastSelectedIndex keeps the value from before the latest press, so
     * the handles only react when the same item is pressed a second time.
     */
    private int selectedIndex = -1;
    private int lastSelectedIndex = -1;

    /**
     * Last pointer position, updated after each handled move so dx and dy in onTouch are per-event
     * steps. downX and downY keep the press point for the rotation angle.
     */
    private float touchX, touchY;
    private int startRotation;
    /**
     * Handle positions captured at press time. They serve as the fixed anchor while scaling:
     * startItemX/Y for text stickers, startStickerX/Y for bitmap stickers.
     */
    private float startItemX, startItemY;
    private float startStickerX, startStickerY;
    private boolean isDragged, isDeleting, isScaling, isRotating;
    /**
     * Half the side of the square hit box around each handle. It is the cached delete drawable's
     * width plus 2 scaled units.
     */
    private float handleSize;
    private double downX, downY, initialDiagonal;
    /**
     * Text size at press time. Text scaling adds the change in finger distance to it.
     */
    private float initialTextSize;

    /**
     * Scratch list of TextItem rows. Each import and export method clears it and refills it.
     */
    private Vector<TextItem> stickerTextList;
    /**
     * When true, setMainImage and setBgColorCode write the chosen background into backgroundInfo
     * so it can be restored later with setBgClass.
     */
    private boolean recordBackground;
    private BackgroundInfo backgroundInfo;
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * When true, onDraw paints originalBitmap inset on white instead of drawing the mainImage
     * sticker.
     */
    private boolean showFullBitmap;
    private boolean drawBackgroundColor = true;
    private Paint bgPaint = new Paint();
    /**
     * When false, onTouch and the double-tap listener do nothing, and dispatchTouchEvent clears
     * the selection and returns false.
     */
    private boolean touchEnabled = true;
    private GestureDetector gestureDetector;
    private TextEditListener textEditListener;
    /**
     * Used only by fitTextSize for measuring. It is never used to draw.
     */
    private Paint textPaint = new Paint();

    public WatermarkView(Context context) {
        super(context);
        new Random();
        backgroundInfo = new BackgroundInfo();
        stickerTextList = new Vector<>();
        setOnTouchListener(this);
        // Hit box size comes from the delete icon so that every handle gets a box as wide as that
        // icon plus a small margin.
        handleSize = BitmapCache.loadCached(getContext(), R.drawable.delete_text).getWidth() + AppUtils.scaledSize(2, getContext());
        // The detector is fed from onTouch. A double tap on the selected text sticker hands that
        // sticker to the listener for editing.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                if (!touchEnabled) return false;
                // onDoubleTapEvent gets the down, moves and up of the second tap. Acting only on
                // ACTION_UP fires the edit once per double tap.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    if (textEditListener != null && selectedIndex >= 0) {
                        if (items.get(selectedIndex) instanceof com.galnotor.watermark.TextSticker) {
                            com.galnotor.watermark.TextSticker textSticker = (TextSticker) items.get(selectedIndex);
                            textEditListener.onTextEdit(textSticker);
                        }
                    }
                }
                return super.onDoubleTapEvent(e);
            }
        });
    }

    // Shrinks the text size until newText is no wider than s at the given size
    private float fitTextSize(String s, String newText, float textSize, String typeFace) {
        if (typeFace != null)
            textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), typeFace));
        else
            textPaint.setTypeface(null);
        // The reference width is that of s at the starting size. newText must end up no wider than
        // that.
        textPaint.setTextSize(textSize);
        Rect current = new Rect();
        textPaint.getTextBounds(s, 0, s.length(), current);
        Rect temp = new Rect();
        // The step is one scaled unit, but at least 1 pixel so each pass really lowers the size.
        float decrement = AppUtils.scaledSize(1, getContext());
        decrement = decrement < 1 ? 1 : decrement;
        // Each pass measures at the current size and only then shrinks, so the last measurement
        // belongs to the size one step above the final paint size. The loop also stops once the
        // size falls below 10 scaled units.
        do {
            textPaint.getTextBounds(newText, 0, newText.length(), temp);
            float tempSize = textPaint.getTextSize();
            textPaint.setTextSize(tempSize - decrement);
        } while ((textPaint.getTextSize() >= AppUtils.scaledSize(10, getContext())) && temp.width() > current.width());
        Log.d("NAME_ART", "Text : " + newText);
        Log.d("NAME_ART", "BOUNDS: OLD : " + current.width() + " " + current.height() + "    NEW : " + temp.width() + "  " + temp.height());
        // Adding the step back returns the size of the last measurement. With start 40 and step 2,
        // if newText fits at 36, the passes measure 40, 38 and 36 and leave 34, so 36 is returned.
        // If it fits at once, 40 is returned, so the result never exceeds textSize.
        textSize = textPaint.getTextSize() + decrement;
        return textSize;
    }

    /**
     * Clears every item's selection, then scans from the top of the stack down so the frontmost
     * hit wins. It marks that item selected and returns its index. It returns -1 with nothing
     * selected when no text or bitmap sticker contains the point.
     */
    private int findItemAt(float x, float y) {
        clearSelection();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof com.galnotor.watermark.TextSticker) {
                com.galnotor.watermark.TextSticker textSticker = (com.galnotor.watermark.TextSticker) items.get(i);
                if (textSticker.containsPoint(x, y)) {
                    textSticker.setSelected(true);
                    return i;
                }
            } else if (items.get(i) instanceof BitmapSticker) {
                BitmapSticker sticker = (BitmapSticker) items.get(i);
                if (sticker.containsPoint(x, y)) {
                    sticker.setSelected(true);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Besides unmarking every sticker, it resets selectedIndex and schedules a redraw. Callers
     * that need the old index must read it first, as dispatchTouchEvent does.
     */
    private void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof com.galnotor.watermark.TextSticker)
                ((TextSticker) items.get(i)).setSelected(false);
            else if (items.get(i) instanceof BitmapSticker)
                ((BitmapSticker) items.get(i)).setSelected(false);
        }
        invalidate();
        selectedIndex = -1;
    }

    /**
     * Only text and bitmap stickers are scaled. No redraw is requested here.
     */
    public void scaleAllItems(float scale) {
        for (OverlayItem item : items) {
            if (item instanceof com.galnotor.watermark.TextSticker)
                ((TextSticker) item).scaleAll(scale);
            else if (item instanceof BitmapSticker)
                ((BitmapSticker) item).scaleAll(scale);
        }
    }

    /**
     * Decodes the resource and centres it in the visible part of the view. The centre is divided
     * by the scale of the RelativeLayout three parents up to turn on-screen offsets into unscaled
     * coordinates. With centre x 540, scale 1.5 and width 200, x = 540 / 1.5 − 100 = 260. The cast
     * needs that exact ancestor chain.
     */
    public void addStickerFromResource(int stickerResId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerResId);
        Log.d("WatermarkOnPhoto", "addStickers: Adding sticker from resource" + bitmap.getWidth() + " x " + bitmap.getHeight());
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        BitmapSticker item = new BitmapSticker(getContext(), 0, 0, bitmap, true, stickerResId);
        RelativeLayout view = ((RelativeLayout) getParent().getParent().getParent());
        int x = (int) (rect.centerX() / view.getScaleX() - item.getWidth() / 2.0f);
        int y = (int) (rect.centerY() / view.getScaleY() - item.getHeight() / 2.0f);
        item.setX(x);
        item.setY(y);
        items.add(item);
        // A new item invalidates the redo history.
        redoItems.removeAllElements();
        invalidate();
        onItemsChanged();
    }

    /**
     * Appends the sticker on top of the stack, drops the redo history and calls the onItemsChanged
     * hook, which is empty in this class.
     */
    public void addSticker(BitmapSticker sticker) {
        items.add(sticker);
        redoItems.removeAllElements();
        invalidate();
        onItemsChanged();
    }

    public void addText(com.galnotor.watermark.TextSticker sticker) {
        items.add(sticker);
        redoItems.removeAllElements();
        invalidate();
        onItemsChanged();
    }

    /**
     * Chooses the main image source. A non-empty path decodes that file. Otherwise resId 0 takes
     * the cropped bitmap from CropActivity, and any other resId loads that resource sized to the
     * measured view. Sizes come from getMeasuredWidth and getMeasuredHeight, which are zero before
     * the first layout.
     */
    public void setMainImage(String path, int resId, boolean showFullBitmap) {
        this.showFullBitmap = showFullBitmap;
        // Full-bitmap mode turns the background colour off. Passing false does not turn it back
        // on.
        if (showFullBitmap) drawBackgroundColor = false;
        if (!TextUtils.isEmpty(path)) {
            if (recordBackground) {
                // Style 3 records an image path. Style 2 records a template, stored in the height
                // field.
                backgroundInfo.style = 3;
                backgroundInfo.path = path;
            }
            originalBitmap = BitmapFactory.decodeFile(path);
            mainImage = new BitmapSticker(getContext(), 0, 0, originalBitmap, false, resId);
            mainImage.setWidthScale(getMeasuredWidth());
            mainImage.setHeightScale(getMeasuredHeight());
        } else {
            if (recordBackground) {
                if (resId == 0) {
                    backgroundInfo.style = 3;
                    backgroundInfo.path = CropActivity.croppedImagePath;
                } else {
                    backgroundInfo.style = 2;
                    backgroundInfo.height = WatermarkMapper.getDefaultTemplate(resId);
                }
            }
            if (resId == 0) {
                // Only this branch recycles the previous main image bitmap before replacing it.
                if (mainImage != null) mainImage.recycleBitmap();
                mainImage = new BitmapSticker(getContext(), 0, 0, CropActivity.croppedBitmap, false, resId);
            } else {
                originalBitmap = AppUtils.loadResourceBitmap(getResources(), resId, getMeasuredWidth(), getMeasuredHeight());
                mainImage = new BitmapSticker(getContext(), 0, 0, originalBitmap, false, resId);
                Log.d("NAME ART", "setFrameOrBackground: " + getWidth() + "  " + getWidth());
                mainImage.setWidthScale(getMeasuredWidth());
                mainImage.setHeightScale(getMeasuredHeight());
            }
        }
        // A fill-view image is re-fitted to the measured size on every onDraw, so sizes taken
        // before layout get corrected.
        mainImage.setFillView(true);
        requestLayout();
        invalidate();
    }

    /**
     * Recycles the main image bitmap and drops the sticker. originalBitmap keeps its reference,
     * which restoreMainImage relies on. The flag decides whether onDraw still paints the
     * background colour.
     */
    public void clearMainImage(boolean drawBackgroundColor) {
        this.drawBackgroundColor = drawBackgroundColor;
        if (mainImage != null) {
            if (mainImage.getBitmap() != null) {
                mainImage.getBitmap().recycle();
                mainImage.setBitmap(null);
            }
            mainImage = null;
        }
        invalidate();
    }

    /**
     * Puts up to three user texts into the bold (text) rows of a template and rebuilds items from
     * all rows. The first pass counts the bold rows and collects them in modArray. When that count
     * differs from the number of texts, the texts are merged to fit the available slots.
     */
    public void setTextItems(TextItem[] stickerTextClassArray, String[] texts) {
        int index = 0, indexBold = 0;
        Vector<TextItem> modArray = new Vector<TextItem>();
        for (int i = 0; i < stickerTextClassArray.length; i++) {
            stickerTextList.add(stickerTextClassArray[i]);
            if (stickerTextClassArray[i].bold) {
                modArray.add(stickerTextClassArray[i]);
                indexBold++;
            }
        }
        if (indexBold != texts.length) {
            // Only these cases merge: two texts into one slot, or three texts into one or two
            // slots. Any other mismatch is left as is, and slots without a text become empty and
            // are skipped below.
            switch (texts.length) {
                case 1:
                    break;
                case 2:
                    if (indexBold == 1) {
                        String str1 = texts[0] + " " + texts[1];
                        texts = new String[1];
                        texts[0] = str1;
                    }
                    break;
                case 3:
                    if (indexBold == 1) {
                        String str1 = texts[0] + " " + texts[1] + " " + texts[2];
                        texts = new String[1];
                        texts[0] = str1;
                    } else if (indexBold == 2) {
                        // These unspaced joins are used only for measuring. The strings actually
                        // stored are joined with a space.
                        String str1 = texts[0] + texts[1];
                        String str2 = texts[1] + texts[2];
                        float s1 = fitTextSize(modArray.get(0).text, str1, modArray.get(0).shadowRadius, modArray.get(0).fontName);
                         float start1=  modArray.get(0).shadowRadius;
                        float s2 = fitTextSize(modArray.get(1).text, str2, modArray.get(1).shadowRadius, modArray.get(1).fontName);
                         float start2=  modArray.get(1).shadowRadius;
                        // Each difference is how far a slot had to shrink from its starting size,
                        // always zero or negative. The join goes to the slot with the smaller
                        // drop, so a larger drop for the first slot keeps texts[0] alone.
                        if (s1-start1 < s2-start2) {
                            String joined = texts[1] + " " + texts[2];
                            texts = new String[]{texts[0], joined};
                        } else {
                            String joined = texts[0] + " " + texts[1];
                            texts = new String[]{joined, texts[2]};
                        }
                    }
                    break;
            }
        }


        stickerTextList.clear();
        items.clear();

        // Second pass. Bold rows become text stickers and take texts[0], texts[1], texts[2] in row
        // order. Italic rows become bitmap stickers. Rows that are neither produce nothing.
        for (int i = 0; i < stickerTextClassArray.length; i++) {
            stickerTextList.add(stickerTextClassArray[i]);
            if (stickerTextClassArray[i].bold) {
                if (++index == 1) {
                    // shadowRadius holds the text size in these rows. The fitted size and the new
                    // text are written back into the caller's array elements.
                    stickerTextClassArray[i].shadowRadius = fitTextSize(stickerTextClassArray[i].text, texts[0], stickerTextClassArray[i].shadowRadius, stickerTextClassArray[i].fontName);
                    Log.e("GOT_SIZE", "setOnlyTextArray: " + stickerTextClassArray[i].shadowRadius);
                    stickerTextClassArray[i].text = texts[0];
                } else if (index == 2) {
                    if (texts.length >= 2) {
                        stickerTextClassArray[i].shadowRadius = fitTextSize(stickerTextClassArray[i].text, texts[1], stickerTextClassArray[i].shadowRadius, stickerTextClassArray[i].fontName);
                        Log.e("GOT_SIZE", "setOnlyTextArray: " + stickerTextClassArray[i].shadowRadius);
                        stickerTextClassArray[i].text = texts[1];
                    } else {
                        stickerTextClassArray[i].text = "";
                    }
                } else if (index == 3) {
                    if (texts.length == 3) {
                        stickerTextClassArray[i].shadowRadius = fitTextSize(stickerTextClassArray[i].text, texts[2], stickerTextClassArray[i].shadowRadius, stickerTextClassArray[i].fontName);
                        Log.e("GOT_SIZE", "setOnlyTextArray: " + stickerTextClassArray[i].shadowRadius);
                        stickerTextClassArray[i].text = texts[2];
                    } else {
                        stickerTextClassArray[i].text = "";
                    }
                }
                com.galnotor.watermark.TextSticker sticker;
                // Before layout the sticker gets a 300 by 300 area to work in.
                if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0)
                    sticker = new TextSticker(stickerTextClassArray[i].text, getMeasuredWidth(), getMeasuredHeight(), getContext());
                else
                    sticker = new TextSticker(stickerTextClassArray[i].text, 300, 300, getContext());

                // Slot mapping, mirrored by getStickersAndTextClassArray: maxLines is the shadow
                // colour, alignment the secondary colour, lineSpacing the shadow radius,
                // letterSpacing and strokeWidth the position, fontSize the outline colour and
                // fontName the font path.
                sticker.setRotation(stickerTextClassArray[i].rotation);
                sticker.setShadowColor(stickerTextClassArray[i].maxLines);
                sticker.setTextColor(stickerTextClassArray[i].color);
                sticker.setSecondaryColor(stickerTextClassArray[i].alignment);
                sticker.setShadowRadius(stickerTextClassArray[i].lineSpacing);

                // Never go below 10dp
                sticker.setTextSize(stickerTextClassArray[i].shadowRadius >= AppUtils.scaledSize(10, getContext()) ? stickerTextClassArray[i].shadowRadius : AppUtils.scaledSize(10, getContext()));

                sticker.setX(stickerTextClassArray[i].letterSpacing);
                sticker.setY(stickerTextClassArray[i].strokeWidth);
                sticker.setOutlineColor(stickerTextClassArray[i].fontSize);
                sticker.setFontPath(stickerTextClassArray[i].fontName);
                // Slots left empty by the merge are not added, so they are neither drawn nor
                // exported.
                if (!sticker.getText().equals(""))
                    items.add(sticker);
            } else if (stickerTextClassArray[i].italic) {
                BitmapSticker sticker = null;
                if (stickerTextClassArray[i].underline) {

                    Bitmap bitmap_wm = BitmapFactory.decodeFile(stickerTextClassArray[i].fontPath);
                    if (bitmap_wm != null) {
                        sticker = new BitmapSticker(getContext(), stickerTextClassArray[i].letterSpacing, stickerTextClassArray[i].strokeWidth, bitmap_wm, true);
                        sticker.setFillView(false);
                        sticker.setText(stickerTextClassArray[i].fontPath);
                        sticker.setFromFile(true);
                    } else {
                        Toast.makeText(getContext(), "Can't load Bitmap", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    int val = stickerTextClassArray[i].opacity;
                    int resId = WatermarkMapper.codeToWatermarkRes(val);
                    Bitmap decodeResource;
                    if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0)
                        decodeResource = AppUtils.loadResourceBitmap(getResources(), resId, getMeasuredWidth(), getMeasuredHeight());
                    else {
                        // Before layout the resource is sized to the screen instead of the view.
                        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(displayMetrics);

                        int screenWidth = displayMetrics.widthPixels;
                        int screenHeight = displayMetrics.heightPixels;
                        decodeResource = AppUtils.loadResourceBitmap(getResources(), resId, screenWidth, screenHeight);
                    }


                    sticker = new BitmapSticker(getContext(), stickerTextClassArray[i].letterSpacing, stickerTextClassArray[i].strokeWidth, decodeResource, true, resId);
                }
                // A file that fails to decode yields no item. The loop moves on after the toast.
                if (sticker == null) continue;
                // x and y hold the exported width and height. The width scale is then set again
                // from maxLines, which the exporter fills from getWidthScale.
                sticker.setWidthScale(stickerTextClassArray[i].x);
                sticker.setHeightScale(stickerTextClassArray[i].y);
                sticker.setRotation(stickerTextClassArray[i].rotation);
                sticker.setWidthScale(stickerTextClassArray[i].maxLines);
                    sticker.applyTint(stickerTextClassArray[i].gravity);
                sticker.setFlipScale(stickerTextClassArray[i].blendMode);
                sticker.setSelected(false);
                // Template items start unselected and locked. onTouch ignores moves on locked
                // items, so they can be picked but not dragged, scaled or rotated.
                sticker.setLocked(true);
                items.add(sticker);
            }

        }
    }

    public boolean hasMainImage() {
        return mainImage != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            clearSelection();
            return false;
        }
        float x = ev.getX();
        float y = ev.getY();

        if (items != null && items.size() > selectedIndex && selectedIndex >= 0) {
            items.get(selectedIndex).handleTouch(ev);
        }

        // On a press the previous selection is saved, then the point is hit-tested. A press on
        // empty space clears the selection and returns false, which on ACTION_DOWN tells Android
        // not to deliver the rest of that gesture to this view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastSelectedIndex = selectedIndex;
            selectedIndex = findItemAt(x, y);
            if (selectedIndex >= 0) {
                onTouch(this, ev);
                onItemSelected();
                return true;
            } else {
                clearSelection();
            }
        }
        // Moves and releases always reach onTouch and are consumed.
        if (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP) {
            onTouch(this, ev);
            return true;
        }
        return false;
    }

    public BackgroundInfo getBgClass() {
        return backgroundInfo;
    }

    /**
     * Returns the bitmap the main image sticker currently shows, which after
     * setMainImageBitmapFromEdit is the edited one rather than originalBitmap.
     */
    public Bitmap getMainImageBitmapForEdit() {
        if (mainImage != null)
            return mainImage.getBitmap();
        return null;
    }

    public OverlayItem getSelectedItem() {
        if (selectedIndex >= 0 && selectedIndex < items.size())
            return items.get(selectedIndex);
        return null;
    }

    /**
     * Selection here is read from each sticker's isFocused, not from selectedIndex. The first
     * matching bitmap sticker in drawing order is returned.
     */
    public BitmapSticker getSeletectedSticker() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof BitmapSticker && ((BitmapSticker) items.get(i)).isFocused())
                return ((BitmapSticker) items.get(i));
        }
        return null;
    }

    public com.galnotor.watermark.TextSticker getSeletectedTextView() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof com.galnotor.watermark.TextSticker && ((TextSticker) items.get(i)).isFocused())
                return ((TextSticker) items.get(i));
        }
        return null;
    }

    /**
     * Exports the items in drawing order as TextItem rows, using the same slots that setTextItems
     * and setStickersAndTextClassArray read. Items that are neither text nor bitmap stickers are
     * skipped, so row positions can differ from item indexes.
     */
    public TextItem[] getStickersAndTextClassArray() {
        stickerTextList.clear();
        for (int i = 0; i < items.size(); i++) {
            TextItem sticker;
            if (items.get(i) instanceof com.galnotor.watermark.TextSticker) {
                com.galnotor.watermark.TextSticker textSticker = (TextSticker) items.get(i);
                sticker = new TextItem();
                sticker.bold = true;
                sticker.rotation = textSticker.getRotation();
                sticker.letterSpacing = textSticker.getX();
                sticker.strokeWidth = textSticker.getY();
                sticker.color = textSticker.getTextColor();
                sticker.alignment = textSticker.getSecondaryColor();
                sticker.lineSpacing = textSticker.getShadowRadius();
                sticker.maxLines = textSticker.getShadowColor();
                sticker.text = textSticker.getText();
                sticker.fontName = textSticker.getFontPath();
                sticker.fontSize = textSticker.getOutlineColor();
                sticker.shadowRadius = textSticker.getTextSize();
                // A text's opacity holds its alpha; a bitmap's holds its watermark code.
                sticker.opacity = textSticker.getAlpha();
                stickerTextList.add(sticker);
            } else if (items.get(i) instanceof BitmapSticker) {
                BitmapSticker stickerobj = (BitmapSticker) items.get(i);
                sticker = new TextItem();
                sticker.maxLines = stickerobj.getWidthScale();
                sticker.gravity = stickerobj.getTint();
                sticker.italic = true;
                sticker.rotation = stickerobj.getRotation();
                // The bitmap's resource id is mapped back to the watermark code that the importers
                // pass to codeToWatermarkRes.
                sticker.opacity = WatermarkMapper.watermarkResToCode(stickerobj.getStickerType());
                sticker.underline = stickerobj.isFromFile();
                // For file-based bitmaps, getText holds the file path, so it goes into the
                // fontPath slot read back by the file branch.
                sticker.fontPath = stickerobj.getText();
                sticker.letterSpacing = stickerobj.getX();
                sticker.strokeWidth = stickerobj.getY();
                // The current width and height are stored in x and y, and maxLines holds the width
                // scale. The importers apply both, the latter last.
                sticker.x = stickerobj.getWidth();
                sticker.y = stickerobj.getHeight();
                sticker.blendMode = stickerobj.getFlipScale();
                stickerTextList.add(sticker);
            } else continue;

        }
        // Copies the list into an array of the same length, in the same order.
        TextItem[] current = new TextItem[stickerTextList.size()];
        int index = 0;
        for (TextItem aStickerTextList : stickerTextList)
            current[index++] = aStickerTextList;
        return current;
    }

    /**
     * Hook called after each addition. It does nothing in this class, so subclasses can react to
     * changes.
     */
    public void onItemsChanged() {

    }

    /**
     * Hook called after onTouch removes an item through its delete handle.
     */
    public void onItemDeleted() {

    }

    /**
     * Puts the most recently undone item back on top of the stack. It comes back as undo left it:
     * unselected and locked.
     */
    public void redo() {
        if (redoItems.size() > 0) {
            items.add(redoItems.remove(redoItems.size() - 1));
            invalidate();
        }
    }

    public void clearRedoStack() {
        redoItems.removeAllElements();
    }

    /**
     * Hook called when a press in dispatchTouchEvent lands on an item.
     */
    public void onItemSelected() {
    }

    /**
     * Rebuilds the main image from originalBitmap, discarding edits applied through
     * setMainImageBitmapFromEdit. It uses postInvalidate, which Android allows from threads other
     * than the UI thread.
     */
    public void restoreMainImage() {
        if (originalBitmap != null) {
            mainImage = new BitmapSticker(getContext(), 0, 0, originalBitmap, false, 0);
            mainImage.setWidthScale(getMeasuredWidth());
            mainImage.setHeightScale(getMeasuredHeight());
            mainImage.setFillView(true);
            postInvalidate();
        }
    }

    /**
     * The background colour is painted first, then the main image, then the items.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // The paint colour is reset to white after the fill so later white fills need no extra
        // setup.
        if (drawBackgroundColor) {
            bgPaint.setColor(backgroundColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
            bgPaint.setColor(Color.WHITE);
        }
        if (mainImage != null) {
            // Full-bitmap mode draws originalBitmap scaled into a rectangle inset by 2.5 percent
            // on each side over white. A 1000 by 800 view gets the rectangle (25, 20, 975, 780).
            if (showFullBitmap) {
                bgPaint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
                Bitmap bitmap = originalBitmap;
                canvas.drawBitmap(bitmap, null, new Rect((int) (getWidth() * .025f), (int) (getHeight() * .025f), (int) (getWidth() * .975), (int) (getHeight() * .975f)), null);
            } else {
                Log.d("NAME_ART", "Drawing Background : ");
                if (mainImage.isFillView()) {
                    mainImage.setWidthScale(getMeasuredWidth());
                    mainImage.setHeightScale(getMeasuredHeight());
                }
                mainImage.draw(canvas, getContext());
            }
        }
        // Painting runs in index order, so later items cover earlier ones. This matches the
        // top-down scan in findItemAt.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof com.galnotor.watermark.TextSticker)
                ((TextSticker) items.get(i)).draw(canvas, getContext());
            else if (items.get(i) instanceof BitmapSticker)
                ((BitmapSticker) items.get(i)).draw(canvas, getContext());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!touchEnabled) return false;
        // The gesture detector sees every event first so it can spot double taps.
        gestureDetector.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            downX = touchX;
            downY = touchY;

            // Handles react only when the pressed item is the one already selected. The first
            // press on an item merely selects it and lets it be dragged. A handle is hit when the
            // press lies within handleSize of its centre on both axes. Scale wins over rotate, and
            // rotate over delete.
            if (selectedIndex >= 0 && lastSelectedIndex >= 0 && lastSelectedIndex == selectedIndex) {
                if (items.get(selectedIndex) instanceof com.galnotor.watermark.TextSticker) {
                    com.galnotor.watermark.TextSticker sticker = (TextSticker) items.get(selectedIndex);
                    startRotation = (int) sticker.getRotation();
                    startItemX = sticker.getDeleteX();
                    startItemY = sticker.getDeleteY();
                    // Distance between the corner and the rotate handle at press time. Text
                    // scaling measures the finger's distance against this value.
                    initialDiagonal = Math.sqrt(Math.pow(sticker.getCornerX() - sticker.getRotateX(), 2) + Math.pow(sticker.getCornerY() - sticker.getRotateY(), 2));
                    initialTextSize = sticker.getTextSize();
                    isScaling = isRotating = isDeleting = false;
                    if (touchX <= sticker.getScaleX() + handleSize && touchX >= sticker.getScaleX() - handleSize &&
                            touchY <= sticker.getScaleY() + handleSize && touchY >= sticker.getScaleY() - handleSize) {
                        isScaling = true;
                    }
                    if (!isScaling && touchX <= sticker.getRotateX() + handleSize && touchX >= sticker.getRotateX() - handleSize &&
                            touchY <= sticker.getRotateY() + handleSize && touchY >= sticker.getRotateY() - handleSize) {
                        isRotating = true;
                    }
                    if (!isScaling && !isRotating && touchX <= sticker.getDeleteX() + handleSize && touchX >= sticker.getDeleteX() - handleSize &&
                            touchY <= sticker.getDeleteY() + handleSize && touchY >= sticker.getDeleteY() - handleSize) {
                        isDeleting = true;
                    }
                } else if (items.get(selectedIndex) instanceof BitmapSticker) {
                    BitmapSticker sticker = (BitmapSticker) items.get(selectedIndex);
                    startStickerX = sticker.getDeleteX();
                    startStickerY = sticker.getDeleteY();
                    startRotation = (int) sticker.getRotation();

                    isScaling = isRotating = isDeleting = false;
                    if (touchX <= sticker.getScaleX() + handleSize && touchX >= sticker.getScaleX() - handleSize &&
                            touchY <= sticker.getScaleY() + handleSize && touchY >= sticker.getScaleY() - handleSize) {
                        isScaling = true;
                    } else if (!isScaling && touchX <= sticker.getRotateX() + handleSize && touchX >= sticker.getRotateX() - handleSize &&
                            touchY <= sticker.getRotateY() + handleSize && touchY >= sticker.getRotateY() - handleSize) {
                        isRotating = true;
                    } else if (!isScaling && !isRotating && touchX <= sticker.getDeleteX() + handleSize && touchX >= sticker.getDeleteX() - handleSize &&
                            touchY <= sticker.getDeleteY() + handleSize && touchY >= sticker.getDeleteY() - handleSize) {
                        isDeleting = true;
                    }
                    Log.d("WatermarkOnPhoto", "onTouch: DOWN  scale : rotate : delete  -- " + isScaling + " : " + isRotating + " : " + isDeleting);
                    // Tells the bitmap sticker a drag is starting, whether or not a handle was
                    // hit.
                    sticker.startDrag();
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Locked items, which includes every item the importers or undo create, ignore moves.
            if (selectedIndex >= 0 && !items.get(selectedIndex).locked) {
                // Steps are truncated to whole pixels against the last handled position. Moving
                // from 100 to 103.7 gives dx 3.
                int dx = (int) (x - touchX);
                int dy = (int) (y - touchY);

                if (items.get(selectedIndex) instanceof com.galnotor.watermark.TextSticker) {
                    if (isDeleting) {
                        com.galnotor.watermark.TextSticker sticker = (TextSticker) items.get(selectedIndex);
                        // Delete stays armed only while the finger remains inside the delete hit
                        // box. Leaving it cancels the deletion on release.
                        isDeleting = x <= sticker.getDeleteX() + handleSize && x >= sticker.getDeleteX() - handleSize &&
                                y <= sticker.getDeleteY() + handleSize && y >= sticker.getDeleteY() - handleSize;
                    } else if (isScaling) {
                        com.galnotor.watermark.TextSticker sticker = (TextSticker) items.get(selectedIndex);
                        // The new size is the press-time size plus the change in distance,
                        // measured from the press-time delete-handle position to the finger,
                        // relative to initialDiagonal. With size 40, initialDiagonal 150 and a new
                        // distance of 180, the size becomes 70.
                        double newDiagonal = Math.sqrt(Math.pow(x - startItemX, 2) + Math.pow(y - startItemY, 2));
                        sticker.setTextSize((float) (initialTextSize + (newDiagonal - initialDiagonal)));
                    } else if (isRotating) {
                        int cx = (int) ((TextSticker) items.get(selectedIndex)).getX() - ((int) ((TextSticker) items.get(selectedIndex)).getWidth() >> 1);
                        int cy = (int) ((TextSticker) items.get(selectedIndex)).getY() + ((int) ((TextSticker) items.get(selectedIndex)).getHeight() >> 1);
                        // The angle swept from the press point to the finger around the computed
                        // centre is added to the press-time rotation. Each move therefore sets an
                        // absolute rotation rather than adding to the last one.
                        double angle = AppUtils.getAngle(downX, downY, x, y, cx, cy);
                        ((TextSticker) items.get(selectedIndex)).setRotation(startRotation + (int) Math.toDegrees(angle));
                    } else {
                        ((TextSticker) items.get(selectedIndex)).setX((int) ((TextSticker) items.get(selectedIndex)).getX() + dx);
                        ((TextSticker) items.get(selectedIndex)).setY((int) ((TextSticker) items.get(selectedIndex)).getY() + dy);

                        if (isDeleting && (dx > AppUtils.scaledSize(5, getContext()) || dy > AppUtils.scaledSize(5, getContext())))
                            isDeleting = false;
                    }
                } else if (items.get(selectedIndex) instanceof BitmapSticker) {
                    BitmapSticker sticker = (BitmapSticker) items.get(selectedIndex);
                    if (isDeleting) {
                        isDeleting = x <= sticker.getDeleteX() + handleSize && x >= sticker.getDeleteX() - handleSize &&
                                y <= sticker.getDeleteY() + handleSize && y >= sticker.getDeleteY() - handleSize;
                    } else if (isScaling) {
                        // Derive the new width, height and position from the start point and the dragged scale handle
                        float mX = (startStickerX + x) / 2f;
                        float mY = (startStickerY + y) / 2f;
                        // The start point and the finger are the ends of a diagonal, and radius is
                        // the radius of the circle with that diagonal as diameter. -0.017453293 is
                        // -π/180, which converts degrees to radians with the sign flipped.
                        float radius = (float) Math.sqrt(Math.pow(x - startStickerX, 2) + Math.pow(y - startStickerY, 2)) / 2f;
                        float x1 = mX - (float) (Math.sin(startRotation * -0.017453293) * radius);
                        float y1 = mY - (float) (Math.cos(startRotation * -0.017453293) * radius);
                        // The angle at the circle's centre between the start-rotation point (x1,
                        // y1) and the finger, turned into its supplement in degrees. It places the
                        // third corner on the circle below.
                        double angle = 180.0 - Math.toDegrees(AppUtils.getAngle(x1, y1, x, y, mX, mY));
                        float widthSpan;
                        float pX, pY;
                        // The third corner is found on that circle, so it forms a right angle with
                        // both ends. heightSpan and widthSpan are the two sides, with width² + height²
                        // = diagonal²; a 500 diagonal can give 300 by 400.
                        double radians = (startRotation + 180 + angle) * -0.017453293;
                        pX = mX - (float) (Math.sin(radians) * radius);
                        pY = mY - (float) (Math.cos(radians) * radius);
                        float heightSpan = (float) (Math.sqrt(Math.pow(startStickerX - pX, 2) + Math.pow(startStickerY - pY, 2)));
                        widthSpan = (float) (Math.sqrt(Math.pow(x - pX, 2) + Math.pow(y - pY, 2)));
                        // Rotating the radius by this angle from the centre gives (tx, ty), the
                        // new position applied to the sticker.
                        radians = -angle * -0.017453293;
                        float tx = mX - (float) (Math.sin(radians) * radius);
                        float ty = mY - (float) (Math.cos(radians) * radius);
                        // Width changes only above getHandleRadius and height only above
                        // getHandleSize, so the sticker cannot be shrunk below those. A 20 pixel
                        // width span against a 30 pixel radius leaves the width unchanged.
                        if (widthSpan > sticker.getHandleRadius()) {
                            sticker.setWidthScale(widthSpan);
                            sticker.setX(tx);
                            sticker.setY(ty);
                        }
                        if (heightSpan > sticker.getHandleSize()) {
                            sticker.setHeightScale(heightSpan);
                            sticker.setX(tx);
                            sticker.setY(ty);
                        }

                    } else if (isRotating) {
                        // Bitmap rotation turns around the sticker's centre, taken as position
                        // plus half the size.
                        int cx = (int) (sticker.getX() + sticker.getWidth() / 2);
                        int cy = (int) (sticker.getY() + sticker.getHeight() / 2);
                        double angle = AppUtils.getAngle(downX, downY, x, y, cx, cy);
                        sticker.setRotation(startRotation + (int) Math.toDegrees(angle));
                    } else {
                        sticker.setX(sticker.getX() + dx);
                        sticker.setY(sticker.getY() + dy);
                    }
                }
                // The last position advances only while an unlocked item is being handled.
                touchX = x;
                touchY = y;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release with delete still armed removes the item for good. It is not pushed onto
            // the redo stack, so undo cannot restore it.
            if (isDeleting) {
                items.remove(selectedIndex);
                onItemDeleted();
                selectedIndex = -1;
                lastSelectedIndex = -1;
            } else if (isDragged && items.get(selectedIndex) instanceof BitmapSticker) {
                BitmapSticker sticker = (BitmapSticker) items.get(selectedIndex);
                sticker.flip();
            }
            // All gesture flags are cleared on every release, so each press starts from a neutral
            // state.
            startRotation = 0;
            isDragged = false;
            isDeleting = false;
            isScaling = false;
            isRotating = false;
        }
        // Redraws after every event and always reports the event as consumed.
        invalidate();
        return true;
    }

    /**
     * Takes the topmost item, whichever it is, unselects and locks it, and pushes it onto the redo
     * stack.
     */
    public void undo() {
        if (items.size() > 0) {
            OverlayItem item = items.remove(items.size() - 1);
            item.setSelected(false);
            item.setLocked(true);
            redoItems.add(item);
            invalidate();
        }
    }

    /**
     * Turns recording of background choices into backgroundInfo on or off.
     */
    public void setBackgroundClass(boolean record) {
        recordBackground = record;
    }

    /**
     * Restores a background recorded in info. Style 1 is a colour stored in width, style 3 an
     * image file path, and style 2 a template id in height, shown full-bitmap. Any other style
     * leaves only white. info becomes the recording target, so later recorded choices are written
     * into it.
     */
    public void setBgClass(BackgroundInfo info) {
        backgroundInfo = info;
        backgroundColor = Color.WHITE;
        originalBitmap = null;
        // Because mainImage is already null, clearMainImage only turns the colour on and redraws.
        // The old bitmap is not recycled on this path.
        mainImage = null;
        clearMainImage(true);
        switch (info.style) {
            case 1:
                drawBackgroundColor = true;
                backgroundColor = info.width;
                break;
            case 3:
                setMainImage(info.path, 0, false);
                break;
            case 2:
                setMainImage(null, WatermarkMapper.getDefaultMagicIcon(info.height), true);
                break;
        }
    }

    /**
     * Records the colour as style 1 in the width field when recording is on. It does not redraw,
     * so the new colour shows on the next draw.
     */
    public void setBgColorCode(int code) {

        backgroundColor = code;
        if (recordBackground) {
            backgroundInfo.style = 1;
            backgroundInfo.width = backgroundColor;
        }
    }

    /**
     * Swaps in the edited bitmap after recycling the current one. originalBitmap is untouched, so
     * restoreMainImage can return to the unedited image. No redraw is requested here.
     */
    public void setMainImageBitmapFromEdit(Bitmap bmp) {
        showFullBitmap = false;
        if (mainImage != null) mainImage.recycleBitmap();
        mainImage = new BitmapSticker(getContext(), 0, 0, bmp, false, 0);
        mainImage.setFillView(true);
    }

    public void setOnTextEditListener(TextEditListener listener) {
        this.textEditListener = listener;
    }

    public void setPrintLogo(boolean printLogo) {
        postInvalidate();
    }

    public void setPrintLogoSmall(boolean printLogoSmall) {
    }

    /**
     * Recolours only the first text sticker whose isFocused is true, then stops.
     */
    public void setSelectedTextColor(int textColor) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof com.galnotor.watermark.TextSticker && ((TextSticker) items.get(i)).isFocused()) {
                ((TextSticker) items.get(i)).setTextColor(textColor);
                invalidate();
                return;
            }
        }
    }

    /**
     * Replaces the whole layout with the given rows and also empties the redo stack. Unlike
     * setTextItems, it does no fitting, has no minimum text size and restores text alpha from
     * opacity. Rows that are neither bold nor italic are skipped, although every row is still
     * copied into stickerTextList.
     */
    public void setStickersAndTextClassArray(TextItem[] stickerTextClassArray) {
        stickerTextList.clear();
        redoItems.clear();
        items.clear();
        for (int i = 0; i < stickerTextClassArray.length; i++) {
            OverlayItem item = null;
            stickerTextList.add(stickerTextClassArray[i]);
            if (stickerTextClassArray[i].bold) {

                com.galnotor.watermark.TextSticker sticker;
                if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0)
                    sticker = new TextSticker(stickerTextClassArray[i].text, getMeasuredWidth(), getMeasuredHeight(), getContext());
                else
                    sticker = new TextSticker(stickerTextClassArray[i].text, 300, 300, getContext());
                item = sticker;

                sticker.setRotation(stickerTextClassArray[i].rotation);
                sticker.setShadowColor(stickerTextClassArray[i].maxLines);
                sticker.setTextColor(stickerTextClassArray[i].color);
                sticker.setSecondaryColor(stickerTextClassArray[i].alignment);
                sticker.setShadowRadius(stickerTextClassArray[i].lineSpacing);

                sticker.setTextSize(stickerTextClassArray[i].shadowRadius);

                sticker.setX(stickerTextClassArray[i].letterSpacing);
                sticker.setY(stickerTextClassArray[i].strokeWidth);
                sticker.setOutlineColor(stickerTextClassArray[i].fontSize);
                sticker.setFontPath(stickerTextClassArray[i].fontName);
                sticker.setAlpha(stickerTextClassArray[i].opacity);
            } else if (stickerTextClassArray[i].italic) {
                BitmapSticker sticker = null;
                if (stickerTextClassArray[i].underline) {

                    Bitmap bitmap_wm = BitmapFactory.decodeFile(stickerTextClassArray[i].fontPath);
                    if (bitmap_wm != null) {
                        sticker = new BitmapSticker(getContext(), stickerTextClassArray[i].letterSpacing, stickerTextClassArray[i].strokeWidth, bitmap_wm, true);
                        item = sticker;
                        sticker.setFillView(false);
                        sticker.setText(stickerTextClassArray[i].fontPath);
                        sticker.setFromFile(true);

                    } else {
                        Toast.makeText(getContext(), "Can't load Bitmap", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    int val = stickerTextClassArray[i].opacity;
                    int resId = WatermarkMapper.codeToWatermarkRes(val);
                    Bitmap decodeResource;
                    if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0)
                        decodeResource = AppUtils.loadResourceBitmap(getResources(), resId, getMeasuredWidth(), getMeasuredHeight());
                    else {
                        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(displayMetrics);

                        int screenWidth = displayMetrics.widthPixels;
                        int screenHeight = displayMetrics.heightPixels;
                        decodeResource = AppUtils.loadResourceBitmap(getResources(), resId, screenWidth, screenHeight);
                    }


                    sticker = new BitmapSticker(getContext(), stickerTextClassArray[i].letterSpacing, stickerTextClassArray[i].strokeWidth, decodeResource, true, resId);
                    item = sticker;
                }

                // A bitmap file that fails to decode leaves item null, and continue skips the
                // shared lines below that would use it.
                if (sticker == null) continue;

                sticker.setWidthScale(stickerTextClassArray[i].x);
                sticker.setHeightScale(stickerTextClassArray[i].y);
                item.setRotation(stickerTextClassArray[i].rotation);
                sticker.setWidthScale(stickerTextClassArray[i].maxLines);

                sticker.applyTint(stickerTextClassArray[i].gravity);
                sticker.setFlipScale(stickerTextClassArray[i].blendMode);
            } else continue;

            // Every restored item is unselected and locked, so it can be selected but not moved
            // until unlocked.
            item.setSelected(false);
            item.setLocked(true);

            items.add(item);
        }
    }

    /** Whether the background colour is painted under the items. */
    public void setUseBgColor(boolean useBgColor) {
        // Unlike setBgColorCode, this redraws immediately.
        drawBackgroundColor = useBgColor;
        invalidate();
    }

    /**
     * Takes effect on the next touch event. No redraw and no selection change happen here.
     */
    public void setTouchEnable(boolean touchEnable) {
        this.touchEnabled = touchEnable;
    }

}
