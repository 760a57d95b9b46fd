/*
 * Records finger strokes as plain paint, eraser or "magic brush" lines, where the magic brush
 * stamps a bitmap along the path. Each stroke is kept both as a drawable WatermarkItem and as an
 * ImageItem record of its settings and raw points. Touch events drive startStroke, addSmoothPoint
 * and finishStroke, which build a smoothed Path, and onDraw replays finished strokes plus the one
 * in progress inside an offscreen layer. Mode flags, sizes, color and blur radius are shared state
 * that is read when a stroke starts. Undo and redo move the last entry of both lists together, and
 * setPaintDataFromJSON rebuilds strokes by replaying saved records through the same path-building
 * methods.
 */
package com.galnotor.watermark.views;

import static java.lang.Math.abs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.watermark.R;
import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.gallery.BitmapCache;
import com.galnotor.watermark.gallery.StickerConstants;
import com.galnotor.watermark.gallery.WatermarkItem;
import com.galnotor.watermark.model.ImageItem;
import com.galnotor.watermark.model.NameArtStorage;
import com.galnotor.watermark.model.WatermarkMapper;

import java.util.Vector;

public class DrawingView extends View implements StickerConstants, NameArtStorage {

    /**
     * Static, so every instance shares them; stroke width is sizeBase + sizeScale * percent / 100,
     * so with scale 40, base 2 and 10% the width is 6.
     */
    public static float sizeScale = -1.0F;
    public static float sizeBase = -1.0F;

    /**
     * One record per finished touch stroke, in drawing order, added in step with the strokes list.
     */
    Vector<ImageItem> paintDataList;
    Vector<ImageItem> redoPaintDataList;
    ImageItem currentPaintData;
    private Vector<WatermarkItem> strokes;
    private Vector<WatermarkItem> redoStrokes;
    private Paint strokePaint;
    /**
     * Raw touch coordinates of the current stroke as a flat x, y, x, y sequence.
     */
    Vector<Float> touchPoints = new Vector<>();
    private Paint bitmapPaint = new Paint();
    Path currentPath;
    private float paintStrokeWidth; // base + scale * percentage / 100f
    private float eraserStrokeWidth; // base + scale * percentage / 100f
    private boolean painting;
    private boolean erasing;
    private boolean magicBrush;
    private int magicBrushResId;
    private float paintSizePercent;
    private float eraserSizePercent;
    private float smoothEdge;
    /**
     * Last point accepted into the path, not the last touch point seen.
     */
    private float lastX, lastY;
    private int paintColor = Color.RED;
    private Bitmap magicBrushBitmap;
    private Context context;

    public DrawingView(Context context) {
        super(context);

        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);

        this.context = context;
        strokes = new Vector<>();
        redoStrokes = new Vector<>();
        paintDataList = new Vector<>();
        redoPaintDataList = new Vector<>();
        strokePaint = new Paint();

        // The default brush is loaded up front, so magic mode can draw before any style is chosen.
        magicBrushResId = R.drawable.mg1;
        magicBrushBitmap = BitmapCache.loadCachedNoOptions(context, magicBrushResId);

        paintSizePercent = 10; // 0-100%

        // Widths come from the static size values as they are at construction; eraserSizePercent
        // is still 0 here, so the eraser width starts at sizeBase.
        paintStrokeWidth = paintSizePercent * sizeScale / 100f + sizeBase;
        eraserStrokeWidth = sizeScale * eraserSizePercent / 100f + sizeBase;
        smoothEdge = 0;

    }

    /**
     * Moves smaller than 4 px on both axes are dropped without updating lastX/lastY, so small
     * moves add up until one axis passes the threshold. An accepted point ends a quadratic segment
     * at the midpoint, using the previous point as control. For example, last (0,0) and new (10,2)
     * curve to (5,1), and the last point becomes (10,2).
     */
    private void addSmoothPoint(float x, float y) {
        float dx = abs(x - lastX);
        float dy = abs(y - lastY);
        if (dx >= 4 || dy >= 4) {
            currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    // stamps the brush bitmap along the path, rotated to follow its tangent
    private void drawMagicStroke(Canvas canvas, Path path, Bitmap bitmap, int resId) {
        float halfWidth = bitmap.getWidth() / 2;
        float halfHeight = bitmap.getHeight() / 2;

        // For icon indexes below 50 the first stamp sits half a bitmap width along the path; for
        // others it sits a quarter width along.
        float spacingOffset = 0;
        float stampSpacing;
        PathMeasure pathMeasure = new PathMeasure(path, false);

        if (WatermarkMapper.magicIconToIndex(resId) < 50) {
            spacingOffset = bitmap.getWidth() / 2f;
        } else {
            spacingOffset = bitmap.getWidth() / 4f;
        }

        // Below index 50, stamps are a full width plus one scaled unit apart; otherwise they are
        // 0.65 width apart, and indexes 29 and 24 override this with 0.8 and 0.6.
        if (WatermarkMapper.magicIconToIndex(resId) < 50) {
            stampSpacing = bitmap.getWidth() + AppUtils.scaledSize(1, this.getContext());

        } else {
            stampSpacing = bitmap.getWidth() * 0.65f;
        }

        if (WatermarkMapper.magicIconToIndex(resId) == 29) {
            stampSpacing = bitmap.getWidth() * 0.8f;
        }

        if (WatermarkMapper.magicIconToIndex(resId) == 24) {
            stampSpacing = bitmap.getWidth() * 0.6f;
        }

        float[] pos = new float[2];
        float[] tan = new float[2];

        // A path shorter than the first offset gets no stamp. For a 40 px bitmap with index below
        // 50, stamps fall at 20, then 20 + 40 + one scaled unit, and so on.
        while (spacingOffset < pathMeasure.getLength()) {
            pathMeasure.getPosTan(spacingOffset, pos, tan);

            float degrees = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI);
            canvas.save();

            // Translating by pos minus half the size and rotating about the bitmap's centre puts
            // each stamp centred on the path point and turned to the tangent angle.
            canvas.translate(pos[0] - halfWidth, pos[1] - halfHeight);
            canvas.rotate(degrees, halfWidth, halfHeight);

            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.restore();

            spacingOffset += stampSpacing;
        }
    }

    private void startStroke(float x, float y) {
        // Magic strokes match neither branch and keep the current paint's width and mask filter;
        // the blur applies only from a radius of 0.5 upward.
        if (painting) {
            strokePaint.setStrokeWidth(paintStrokeWidth);
            if (smoothEdge >= 0.5f) {
                BlurMaskFilter blurFilter = new BlurMaskFilter(smoothEdge, BlurMaskFilter.Blur.NORMAL);
                strokePaint.setMaskFilter(blurFilter);

            } else {
                strokePaint.setMaskFilter(null);

            }

        } else if (erasing) {
            strokePaint.setStrokeWidth(eraserStrokeWidth);

            if (smoothEdge >= 0.5f) {
                BlurMaskFilter blurFilter = new BlurMaskFilter(smoothEdge, BlurMaskFilter.Blur.NORMAL);
                strokePaint.setMaskFilter(blurFilter);
            } else {
                strokePaint.setMaskFilter(null);

            }

        }

        // Each stroke gets a new Path, because finishStroke hands the old one to the stored
        // stroke.
        currentPath = new Path();
        currentPath.moveTo(x, y);
        lastX = x;
        lastY = y;

    }

    private void initEraserPaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setStrokeJoin(Join.ROUND);
        strokePaint.setStrokeCap(Cap.ROUND);
        // CLEAR removes pixels already drawn in the layer, so the eraser wipes earlier strokes
        // rather than painting over them.
        strokePaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        strokePaint.setColor(Color.TRANSPARENT);
    }

    private void initPaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(paintColor);
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setStrokeJoin(Join.ROUND);
        strokePaint.setStrokeCap(Cap.ROUND);
        strokePaint.setShader(null);
    }

    private void finishStroke() {
        // Curves end at midpoints, so this line carries the stroke to the last accepted point; for
        // a tap it is a zero-length segment that the round cap draws as a dot.
        currentPath.lineTo(lastX, lastY); // add a final point before finishing
        // The stroke keeps a reference to strokePaint, so the new Paint objects built below keep
        // later color or size changes off this finished stroke.
        WatermarkItem stroke
                = new WatermarkItem(currentPath, strokePaint, magicBrush);
        if (magicBrush) {
            stroke.setMagicBrushBitmap(magicBrushBitmap, magicBrushResId);
        }
        strokes.add(stroke);
        onStrokeChanged();

        // clear all redo entries
        redoStrokes.removeAllElements();

        // refresh paint and erase objects
        if (painting) {
            initPaint();
        } else if (!magicBrush) {
            if (erasing) {
                initEraserPaint();
            }
        }

        currentPath = null;
    }

    /**
     * Called after each stroke is added; empty here, so a subclass can react to changes.
     */
    public void onStrokeChanged() {

    }

    private void setEraserSizePercentage(float percentage) {
        eraserSizePercent = percentage;
        eraserStrokeWidth = sizeBase + sizeScale * eraserSizePercent / 100f;
    }

    private void setPaintSizePercentage(float percentage) {
        paintSizePercent = percentage;
        paintStrokeWidth = sizeBase + sizeScale * paintSizePercent / 100f;
        Log.d("NAME_ART", "setPaintSizePercentage: Width: " + getWidth() + "  Height: " + getHeight() + "paint size " + paintSizePercent);
    }

    public void setStrokesSmoothEdge(float smoothEdge) {
        for (WatermarkItem strk : strokes) {
            strk.setSmoothEdge(smoothEdge);
        }
    }

    /**
     * Moves the newest undone stroke and its record back together, so the two lists keep matching
     * ends.
     */
    public void redo() {
        if (redoStrokes.size() > 0) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            paintDataList.add(redoPaintDataList.remove(redoPaintDataList.size() - 1));

            invalidate();
        }
    }

    public void clearRedo() {
        redoStrokes.removeAllElements();
    }

    /**
     * Moves the last stroke and the last record to the redo lists; the next finished stroke clears
     * both redo lists.
     */
    public void undo() {
        if (strokes.size() > 0) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            redoPaintDataList.add(paintDataList.remove(paintDataList.size() - 1));

            invalidate();
        }
    }

    public float getEraserSizePercentage() {
        return eraserSizePercent;
    }

    /**
     * Copies the records into an array in drawing order, ready for saving.
     */
    public ImageItem[] getJSONPaintData() {

        ImageItem[] paintFiles = new ImageItem[paintDataList.size()];
        int index = 0;
        for (ImageItem pd : paintDataList) {
            paintFiles[index] = pd;
            index++;
        }

        return paintFiles;
    }

    public float getPaintPercentageSize() {
        return paintSizePercent;
    }

    public float getSmoothEdgeSize() {
        return smoothEdge;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.d("WatermarkOnPhoto", "onDraw: DrawingView");

        // Strokes go into their own layer, so the eraser clears paint only, not the views beneath
        int layer = canvas.saveLayer(null, null);
        // draw previous strokes
        for (int i = 0; i < strokes.size(); i++) {
            WatermarkItem stroke = strokes.get(i);
            if (stroke.isMagicBrush()) {
                drawMagicStroke(canvas, stroke.getPath(), stroke.getMagicBrushBitmap(), stroke.getMagicBrushResId());
            } else {
                canvas.drawPath(stroke.getPath(), stroke.getPaint());
            }
        }

        // draw current stroke while user is drawing
        if (currentPath != null) {
            // The stroke in progress is drawn last with the live paint; with no mode active it is
            // not drawn.
            if (magicBrush) {
                drawMagicStroke(canvas, currentPath, magicBrushBitmap, magicBrushResId);
            } else if (painting || erasing) {
                canvas.drawPath(currentPath, strokePaint);
            }
        }
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(eventX, eventY);
                // Snapshots the current settings into the record using ImageItem's fields as they
                // stand: erasing in flipped, magic in locked, painting in visible, blur in size,
                // paint percent in rotation, eraser percent in opacity, color in alpha, brush
                // index in color.
                currentPaintData = new ImageItem();

                currentPaintData.flipped = erasing;
                currentPaintData.locked = magicBrush;
                currentPaintData.visible = painting;
                currentPaintData.size = smoothEdge;
                currentPaintData.rotation = paintSizePercent;
                currentPaintData.opacity = eraserSizePercent;
                currentPaintData.alpha = paintColor;
                currentPaintData.color = WatermarkMapper.magicIconToIndex(magicBrushResId);
                touchPoints.clear();
                touchPoints.add(eventX);
                touchPoints.add(eventY);
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                finishStroke();
                // Copies the points into the record, including moves addSmoothPoint skipped; the
                // replay sends them back through the same filter, so it rebuilds the same path.
                float points[] = new float[touchPoints.size()];
                for (int i = 0; i < points.length; i++) {
                    points[i] = touchPoints.get(i);
                }
                touchPoints.clear();
                currentPaintData.points = points;
                paintDataList.add(currentPaintData);

                redoPaintDataList.removeAllElements();

                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Every raw move is saved even when the path ignores it.
                addSmoothPoint(eventX, eventY);
                touchPoints.add(eventX);
                touchPoints.add(eventY);
                Log.d("WatermarkOnPhoto", "onTouchEvent: Drawing    ");
                postInvalidate();
                break;
            default:
                break;
        }
        // Returning false when no mode is on leaves the gesture to the views beneath, and this
        // view gets no further events for that gesture.
        return (painting || erasing || magicBrush);
    }

    public void setErase(boolean isErase) {
        erasing = isErase;
        // The eraser paint is built only when erasing is switched on; switching off leaves the
        // current paint as it is.
        if (erasing) {
            initEraserPaint();
        }
    }

    public void setMagicBrush(boolean showMagic) {
        magicBrush = showMagic;

        if (magicBrush) {
            // A brush bitmap is loaded only when none is loaded yet.
            if (magicBrushBitmap == null) {
                setMagicBrushStyle(R.drawable.mg1);
            }
        }
    }

    public void setMagicBrushStyle(int resId) {
        magicBrushBitmap = BitmapCache.loadCachedNoOptions(context, resId);
        magicBrushResId = resId;
    }

    public void setPaintColor(int color) {
        paintColor = color;
        // Also recolors the live paint, so a stroke in progress changes color at once.
        strokePaint.setColor(paintColor);
    }

    /**
     * Clears current strokes and redo strokes, stores the given records, then for each record
     * restores its settings and rebuilds its stroke. Each setter reinitializes the paint, so the
     * final paint depends on the order below: setPainting(true) after setErase(true) ends on the
     * plain paint. finishStroke clears redo again and fires onStrokeChanged for each rebuilt
     * stroke.
     */
    public void setPaintDataFromJSON(ImageItem[] data) {
        strokes.clear();
        redoStrokes.clear();
        paintDataList.removeAllElements();
        for (int i = 0; i < data.length; i++) {
            paintDataList.add(data[i]);
        }
        for (ImageItem i : paintDataList) {
            setMagicBrush(i.locked);
            setErase(i.flipped);
            setPainting(i.visible);
            setPaintColor(i.alpha);
            setPaintSizePercentage(i.rotation);
            setEraserSizePercentage(i.opacity);
            setSmoothEdgeSize(i.size);
            setMagicBrushStyle(WatermarkMapper.indexToMagicIcon(i.color));
            // One point (a tap) is enough: it is drawn as a dot, as it was live.
            if (i.points != null && i.points.length >= 2) {
                float x = i.points[0];
                float y = i.points[1];
                startStroke(x, y);
                // Stepping by two while j < length - 1 keeps j + 1 in range; an unpaired last
                // value is ignored.
                for (int j = 2; j < i.points.length - 1; j = j + 2) {
                    float mx = i.points[j];
                    float my = i.points[j + 1];
                    addSmoothPoint(mx, my);
                }
                finishStroke();
            }
        }
        // All modes are switched off after loading, so touches are not consumed until a mode is
        // chosen again.
        setMagicBrush(false);
        setErase(false);
        setPainting(false);

    }

    public void setPainting(boolean isPainting) {
        painting = isPainting;

        if (painting) {
            initPaint();
        }
    }

    /**
     * Applies to the eraser first if both flags are set; in magic-only mode nothing changes.
     */
    public void setSize(float size) {
        if (erasing) {
            setEraserSizePercentage(size);
        } else if (painting) {
            setPaintSizePercentage(size);
        }
    }

    public void setSmoothEdgePosition(float position) {
        // startStroke reads the new radius, so it affects only strokes started later; existing
        // strokes change through setStrokesSmoothEdge.
        smoothEdge = AppUtils.mapRange(0, 10, position);
        Log.d("smooth size ", "" + smoothEdge);
    }

    public void setSmoothEdgeSize(float size) {
        smoothEdge = size;
    }
}
