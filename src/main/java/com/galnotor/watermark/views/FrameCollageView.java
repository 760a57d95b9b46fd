/*
 * Lays out three clipped frame shapes in one of 26 geometric arrangements, fills each with a
 * movable photo sticker, and sends touches to the frame and sticker under the finger. layoutFrames
 * turns the view size and gap into three Paths plus matching Regions, and onDraw clips to each
 * Path to draw that frame's sticker or, when the frame is empty, its outline. setImagePath records
 * a file path for the selected frame and requests layout. onLayout then rebuilds the Paths and
 * decodes and scales the bitmaps into BitmapSticker objects. onTouchEvent hit-tests the Regions on
 * press to pick a frame, then moves, resizes, rotates or deletes that frame's sticker as the
 * finger drags.
 */
package com.galnotor.watermark.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.watermark.BitmapSticker;
import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.listeners.ImagePickListener;

/**
 * Holds three parallel slots, index 0 to 2, shared by stickers, imagePaths, the Path fields and
 * the Region fields. selectedIndex picks the slot that setImagePath, setZoom, onLayout and touch
 * handling act on.
 */
public class FrameCollageView extends View {

    /**
     * File path for each frame slot, null while the slot is empty. onLayout reads it in
     * multi-image mode, and a delete on release clears it together with the sticker.
     */
    private String[] imagePaths;
    /**
     * Stroke used to outline a frame that has no sticker. setBoundaryColor changes its color.
     */
    private Paint borderPaint;
    /**
     * Pixel spacing around and between frames, used by every layout case. setGap replaces it with
     * a converted value of at least minGap.
     */
    private  float gap = 5F;
    /**
     * One sticker per frame slot, null when empty. onDraw draws a non-null entry in place of the
     * outline. init replaces this array with a new one of the same size.
     */
    private BitmapSticker[] stickers = new BitmapSticker[3];
    /**
     * Slot that receives images and gestures, or -1 when a press landed outside all three regions.
     * init sets it to 0, so the first image goes into the first frame.
     */
    private int selectedIndex = -1;
    /**
     * Gesture mode chosen on press: isScaling, isRotating and isDeleting select the ACTION_MOVE
     * branch and are cleared on a release over a sticker. isMultiImage decides whether onLayout
     * reloads every filled slot or only the selected one.
     */
    private boolean isDeleting = false, isRotating = true, isScaling = true, isMultiImage;
    /**
     * Most recent path passed to setImagePath. onLayout decodes it in single-image mode.
     */
    private String singleImagePath;
    /**
     * downX and downY hold the last processed touch point and advance with each ACTION_MOVE, while
     * startX and startY stay at the press point for rotation. pivot and rotation are captured on
     * press. touchSlop is the half-size of a handle's hit square, and minGap is the smallest gap
     * setGap allows.
     */
    private float downX, downY, startX, startY, touchX, touchY, pivotX, pivotY, rotation, touchSlop, minGap = 5F;
    /**
     * Receives every touch event before the view's own handling. Its listener reports single taps
     * as consumed.
     */
    private GestureDetector gestureDetector;

    /**
     * Outlines of the three frames in view coordinates, which onDraw clips to. init creates empty
     * ones, so onDraw has something to draw before the first layout.
     */
    private Path firstPath, secondPath, thirdPath;
    /**
     * Touch areas matching the three paths, each limited to its path's bounding box. onTouchEvent
     * hit-tests them in order, and onLayout uses their bounds to place new stickers. layoutFrames
     * updates these objects in place rather than replacing them.
     */
    private Region firstRegion, secondRegion, thirdRegion;

    /**
     * Selects which arrangement layoutFrames builds, 0 to 25, with 0 as the default. Any other
     * value leaves the previous paths and regions as they were.
     */
    private int frameType;

    /**
     * Set by setImagePath and cleared at the end of onLayout, so bitmaps are decoded once per new
     * image rather than on every layout pass.
     */
    private boolean needsReload = false;
    /**
     * Screen size source. onLayout asks for bitmaps sampled toward half the screen width and
     * height.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Each constructor only defers to View and then to init, so the paths, regions, paint and
     * arrays exist before any layout or touch.
     */
    public FrameCollageView(Context context) {
        super(context);
        init();
    }

    public FrameCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameCollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Builds the three frame paths and their touch regions for the current frame type.
    public void layoutFrames() {
        // Half of the width left after three gaps (outer, middle, outer). For example, a width of
        // 1000 with gap 5 gives (1000 − 15) / 2 = 492.5. spanWidth and spanHeight are the full
        // spans minus the same three gaps.
        float widthwidth = (getWidth() - (3 * gap)) / 2;
        float heightheight = (getHeight() - (3 * gap)) / 2;
        float spanWidth = getWidth() - (3 * gap);
        float spanHeight = getHeight() - (3 * gap);
        // Each case rebuilds all three paths and copies each into its region, using the path's
        // integer bounding box as the clip. The RectF bounds is reused and overwritten by every
        // computeBounds call. Locals declared in one case, such as bounds, lw, widtt, w, h and
        // ovalRect, are shared by later cases through the switch-wide scope, so each later case
        // assigns them before use.
        switch (frameType) {
            // Two side quadrilaterals whose inner lower edges slope from the middle down to the
            // bottom corners, and a bottom triangle between them with its apex just below the
            // center. With W = H = 1000 and gap 5, the first piece is (5,5), (497.5,5),
            // (497.5,497.5), (5,990), and the third is (7.5,995), (500,502.5), (992.5,995).
            case 0:
                firstPath = new Path();
                firstPath.moveTo(gap, gap); // Top-left
                firstPath.lineTo(widthwidth + gap, gap);
                firstPath.lineTo(widthwidth + gap, heightheight + gap);
                firstPath.lineTo(gap, spanHeight + gap); // Bottom-left
                firstPath.close();
                RectF bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                // Region.setPath keeps only the part of the path inside the given clip region.
                // Clipping to the path's own bounds therefore keeps the whole filled shape as the
                // touch area.
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap * 2 + widthwidth, gap);
                secondPath.lineTo(widthwidth * 2 + gap * 2, gap); // Top-right
                secondPath.lineTo(widthwidth * 2 + gap * 2, spanHeight + gap); // Bottom-right
                secondPath.lineTo(gap * 2 + widthwidth, heightheight + gap); // Middle-left
                secondPath.computeBounds(bounds, true);
                secondPath.close();
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

//                Center-Bottom Large Triangle:
                thirdPath = new Path();
                // The triangle's base lies on y = sH + 2g, which equals H - g, and runs from x =
                // 1.5g to W - 1.5g. Its apex is at the horizontal center, half a gap below the
                // middle.
                thirdPath.moveTo( gap / 2 + gap, spanHeight + gap * 2);
                thirdPath.lineTo(getWidth() / 2 , heightheight + gap * 2);
                thirdPath.lineTo(gap / 2 + gap + spanWidth, spanHeight + gap * 2);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            // Vertical mirror of case 0. The side quadrilaterals fill the lower halves, with top
            // edges sloping from the outer top corners down to the middle. The third piece is a
            // downward-pointing triangle on the top edge, with its apex at (W/2, hh + g).
            case 1:
                  firstPath = new Path();
                firstPath.moveTo(gap, gap * 2); // Top-left
                firstPath.lineTo(gap, spanHeight + gap * 2); // Bottom-left
                // sH + 2g equals H - g, so the bottom edge keeps one gap from the view's lower
                // border.
                firstPath.lineTo(widthwidth + gap, spanHeight + gap * 2);
                firstPath.lineTo(widthwidth + gap, heightheight + gap * 2); // Middle-right
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(widthwidth * 2 + gap * 2, gap * 2);
                secondPath.lineTo(widthwidth * 2 + gap * 2, spanHeight + gap * 2);
                secondPath.lineTo(gap * 2 + widthwidth, spanHeight + gap * 2);
                secondPath.lineTo(gap * 2 + widthwidth, heightheight + gap * 2);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

//                Center-Top Large Triangle:
                thirdPath = new Path();
                thirdPath.moveTo( gap / 2 + gap, gap);
                thirdPath.lineTo(getWidth() / 2 , heightheight + gap);
                thirdPath.lineTo(gap / 2 + gap + spanWidth, gap);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            // Horizontal counterpart of case 0. A top and a bottom quadrilateral have left edges
            // sloping toward the middle, and a left triangle points right to (ww + g, H/2).
            case 2:
                firstPath = new Path();
                firstPath.moveTo(gap * 2, gap); // Top-left
                firstPath.lineTo(gap * 2 + spanWidth, gap); // Top-right
                firstPath.lineTo(gap * 2 + spanWidth, heightheight + gap); // Middle-right
                firstPath.lineTo(gap * 2 + widthwidth, heightheight + gap);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap * 2, spanHeight + gap * 2); // Bottom-left
                secondPath.lineTo(spanWidth + gap * 2, spanHeight + gap * 2); // Bottom-right
                secondPath.lineTo(spanWidth + gap * 2, heightheight + gap * 2); // Middle-right
                secondPath.lineTo(widthwidth + gap * 2, heightheight + gap * 2);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

//                Middle-Left Large Triangle:
                thirdPath = new Path();
                thirdPath.moveTo(gap, gap / 2 + gap); // Top-left
                thirdPath.lineTo(gap, gap / 2 + gap + spanHeight); // Bottom-left
                // getHeight() >> 1 is integer halving, so an odd height such as 1001 gives 500
                // rather than 500.5.
                thirdPath.lineTo(widthwidth + gap, getHeight() >> 1); // Middle-right
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            // Mirror of case 2. The top and bottom quadrilaterals have right edges sloping from
            // the right corners toward the middle, and the triangle on the right edge points left
            // to (2g + ww, H/2).
            case 3:
                firstPath = new Path();
                firstPath.moveTo(gap, gap); // Top-left
                firstPath.lineTo(gap + spanWidth, gap); // Top-right
                firstPath.lineTo(gap + widthwidth, gap + heightheight);
                firstPath.lineTo(gap, gap + heightheight); // Middle-left
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap, gap * 2 + heightheight); // Top-left
                secondPath.lineTo(gap + widthwidth, gap * 2 + heightheight);
                secondPath.lineTo(gap + spanWidth, gap * 2 + spanHeight);
                secondPath.lineTo(gap, gap * 2 + spanHeight);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

//                Middle-Right Large Triangle:
                thirdPath = new Path();
                thirdPath.moveTo(gap * 2 + spanWidth, gap + gap / 2);
                thirdPath.lineTo(gap * 2 + spanWidth, gap + gap / 2 + spanHeight);
                thirdPath.lineTo(gap * 2 + widthwidth, getHeight() >> 1);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            // Bracket layout. The first piece is a left bracket of width lw whose arms reach the
            // vertical center line, the second is a matching right bracket, and the third is an
            // inner rectangle inset by 2g + lw. With W = 1000 and gap 5, lw = 197, and the inner
            // rectangle spans x from 207 to 793.
            case 4:
                    // lw here is 20% of the width after three gaps, whereas cases 6 to 9, 24 and
                    // 25 take 20% of the width after two gaps.
                    float lw = (getWidth() - (3 * gap)) * 0.2F;
                    float widtt = (getWidth() - (3 * gap)) / 2;

                    firstPath = new Path();
                    firstPath.moveTo(gap, gap); // Top-left
                    firstPath.lineTo(gap + widtt, gap);
                    firstPath.lineTo(gap + widtt, gap + lw);
                    firstPath.lineTo(gap + lw, gap + lw);
                    // The arms are lw thick vertically as well, even though lw was derived from
                    // the width.
                    firstPath.lineTo(gap + lw, getHeight() - (gap + lw));
                    firstPath.lineTo(gap + widtt, getHeight() - (gap + lw));
                    firstPath.lineTo(gap + widtt, getHeight() - gap);
                    firstPath.lineTo(gap, getHeight() - gap); // Bottom-left
                    firstPath.close();
                    bounds = new RectF();
                    firstPath.computeBounds(bounds, true);
                    firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                    secondPath = new Path();
                    secondPath.moveTo(gap * 2 + widtt, gap);
                    secondPath.lineTo(getWidth() - gap, gap); // Top-right
                    secondPath.lineTo(getWidth() - gap, getHeight() - gap);
                    secondPath.lineTo(gap * 2 + widtt, getHeight() - gap);
                    secondPath.lineTo(gap * 2 + widtt, getHeight() - (gap + lw));
                    secondPath.lineTo(getWidth() - (gap + lw), getHeight() - (gap + lw));
                    secondPath.lineTo(getWidth() - (gap + lw), gap + lw);
                    secondPath.lineTo(gap * 2 + widtt, gap + lw);
                    secondPath.close();
                    secondPath.computeBounds(bounds, true);
                    secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                    thirdPath = new Path();
                    thirdPath.moveTo(gap * 2 + lw, gap * 2 + lw);
                    thirdPath.lineTo(getWidth() - (gap * 2 + lw), gap * 2 + lw);
                    thirdPath.lineTo(getWidth() - (gap * 2 + lw), getHeight() - (gap * 2 + lw));
                    thirdPath.lineTo(gap * 2 + lw, getHeight() - (gap * 2 + lw));
                    thirdPath.close();
                    thirdPath.computeBounds(bounds, true);
                    thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            // Case 4 turned on its side. An upper piece arches over the inner rectangle and a
            // lower piece cups it, split at half the height after three gaps. widtt is a height
            // here, while lw still comes from the width.
            case 5:
                lw = (getWidth() - (3 * gap)) * 0.2F;
                widtt = (getHeight() - (3 * gap)) / 2;

                firstPath = new Path();
                firstPath.moveTo(gap, gap);  // Top-left
                firstPath.lineTo(getWidth() - gap, gap); // Top-right
                firstPath.lineTo(getWidth() - gap, gap + widtt);
                firstPath.lineTo(getWidth() - (gap + lw), gap + widtt);
                firstPath.lineTo(getWidth() - (gap + lw), gap + lw);
                firstPath.lineTo(gap + lw, gap + lw);
                firstPath.lineTo(gap + lw, gap + widtt);
                firstPath.lineTo(gap, gap + widtt);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                // Second Path
                secondPath = new Path();
                secondPath.moveTo(gap, gap * 2 + widtt);
                secondPath.lineTo(gap + lw, gap * 2 + widtt);
                secondPath.lineTo(gap + lw, getHeight() - (gap + lw));
                secondPath.lineTo(getWidth() - (gap + lw), getHeight() - (gap + lw));
                secondPath.lineTo(getWidth() - (gap + lw), gap * 2 + widtt);
                secondPath.lineTo(getWidth() - gap, gap * 2 + widtt);
                secondPath.lineTo(getWidth() - gap, getHeight() - gap); // Bottom-right
                secondPath.lineTo(gap, getHeight() - gap); // Bottom-left

                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));


                // Third Path
                thirdPath = new Path();
                thirdPath.moveTo(gap * 2 + lw, gap * 2 + lw);
                thirdPath.lineTo(getWidth() - (gap * 2 + lw), gap * 2 + lw);
                thirdPath.lineTo(getWidth() - (gap * 2 + lw), getHeight() - ( gap * 2 + lw));
                thirdPath.lineTo(gap * 2 + lw, getHeight() - (gap * 2 + lw));
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            case 6:
                // The left and right halves each lose half of a central ellipse, and the third
                // piece is an oval inside that hollow. lw is 20% of the width after two gaps. The
                // ellipse used for the cut spans the split line plus or minus arcHalfWidth in x,
                // and g + lw to H - (g + lw) in y.
                lw = (getWidth() - (2 * gap)) * 0.2F;
                widtt = (getWidth() - (3 * gap)) / 2;
                // arcHeight and arcHalfWidth size the ellipse to the space inside the lw border: H
                // - 2g - 2lw tall and W - 2g - 2lw wide.
                float arcHeight = getHeight() - (gap * 2 + lw * 2);
                float arcHalfWidth = (getWidth() - (gap * 2 + lw * 2)) / 2;

                firstPath = new Path();
                firstPath.moveTo(gap, gap);  // Top-left
                firstPath.lineTo(gap, getHeight() - gap); // Bottom-left
                firstPath.lineTo(gap + widtt, getHeight() - gap); // bottom-center
                firstPath.lineTo(gap + widtt, getHeight() - (gap + lw));
                RectF leftArcRect = new RectF(gap + widtt - arcHalfWidth, getHeight() - (gap + lw) - arcHeight,
                        gap + widtt + arcHalfWidth, getHeight() - (gap + lw));
                // Starts at the ellipse's bottom point (90 degrees) and sweeps 180 degrees
                // clockwise through its left point to the top, so the left half of the ellipse is
                // cut out of the left piece.
                firstPath.arcTo(leftArcRect, 90, 180);
                firstPath.lineTo(gap + widtt, gap); // top-center
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                // Second Path
                secondPath = new Path();
                secondPath.moveTo(gap * 2 + widtt, gap);
                secondPath.lineTo(gap * 2 + widtt, gap + lw);
                RectF rightArcRect = new RectF(gap * 2 + widtt - arcHalfWidth, gap + lw,
                        gap * 2 + widtt + arcHalfWidth, gap + lw + arcHeight);
                // Starts at the top point (-90 degrees) and sweeps through the right point to the
                // bottom, cutting the right half of its ellipse out of the right piece.
                secondPath.arcTo(rightArcRect, -90, 180);
                secondPath.lineTo(gap * 2 + widtt, getHeight() - gap);
                secondPath.lineTo(getWidth() - gap, getHeight() - gap); // bottom-right
                secondPath.lineTo(getWidth() - gap, gap); // right-top
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));


                // Third Path (inner oval)
                thirdPath = new Path();
                thirdPath.moveTo(getWidth() / 2, gap * 2 + lw); // top-center
                // The oval spans 2g + lw to H - 2g - lw vertically, one gap inside the cut-outs,
                // and each half-axis is one gap shorter than the cut ellipse's.
                float ovalHalfWidth = (getWidth() - (gap * 4 + lw * 2)) / 2;
                float ovalHalfHeight = (getHeight() - (gap * 4 + lw * 2)) / 2;
                RectF ovalRect = new RectF(getWidth() / 2 - ovalHalfWidth, getHeight() / 2 - ovalHalfHeight,
                        getWidth() / 2 + ovalHalfWidth, getHeight() / 2 + ovalHalfHeight);
                // Two 180-degree arcs from the top point, right side first and then left side,
                // trace the full oval. The path already starts at the oval's top point, so the
                // first arcTo adds no connecting line.
                thirdPath.arcTo(ovalRect, -90, 180);
                thirdPath.arcTo(ovalRect, 90, 180);
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                break;
            // Case 6 rotated a quarter turn. The top and bottom halves each lose half of a wide
            // ellipse centred on the horizontal split, and the same inset oval fills the hollow.
            case 7:
                lw = (getWidth() - (2 * gap)) * 0.2F;
                widtt = (getHeight() - (3 * gap)) / 2;
                // arcWidth spans the width inside the lw border, and arcHalfHeight is half the
                // height inside it.
                float arcWidth = getWidth() - (gap * 2 + lw * 2);
                float arcHalfHeight = (getHeight() - (gap * 2 + lw * 2)) / 2;

                firstPath = new Path();
                firstPath.moveTo(gap, gap);  // Top-left
                firstPath.lineTo(gap, gap + widtt);
                firstPath.lineTo(gap + lw, gap + widtt);
                RectF arcRect = new RectF(gap + lw, gap + widtt - arcHalfHeight,
                        gap + lw + arcWidth, gap + widtt + arcHalfHeight);

                // From the ellipse's left point (-180 degrees), the sweep passes the top and ends
                // at the right point, removing the upper half of the ellipse from the top piece.
                firstPath.arcTo(arcRect, -180, 180);
                firstPath.lineTo(getWidth() - gap, gap + widtt);
                firstPath.lineTo(getWidth() - gap, gap); // Top-right
                firstPath.close();

                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                // Second Path
                secondPath = new Path();
                secondPath.moveTo(gap, gap * 2 + widtt);

                secondPath.lineTo(gap, getHeight() - gap); // Bottom-left

                secondPath.lineTo(getWidth() - gap, getHeight() - gap); // Bottom-right

                secondPath.lineTo(getWidth() - gap, gap * 2 + widtt);
                secondPath.lineTo(getWidth() - (gap + lw), gap * 2 + widtt);
                RectF bottomArcRect = new RectF(gap + lw, gap * 2 + widtt - arcHalfHeight,
                        gap + lw + arcWidth, gap * 2 + widtt + arcHalfHeight);
                // From the right point (0 degrees), the sweep passes the bottom and ends at the
                // left point, removing the lower half of the ellipse from the bottom piece.
                secondPath.arcTo(bottomArcRect, 0, 180);

                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));


                // Third Path (inner oval)
                thirdPath = new Path();
                thirdPath.moveTo(getWidth() / 2, gap * 2 + lw); // top-center
                ovalHalfWidth = (getWidth() - (gap * 4 + lw * 2)) / 2;
                ovalHalfHeight = (getHeight() - (gap * 4 + lw * 2)) / 2;
                ovalRect = new RectF(getWidth() / 2 - ovalHalfWidth, getHeight() / 2 - ovalHalfHeight,
                        getWidth() / 2 + ovalHalfWidth, getHeight() / 2 + ovalHalfHeight);
                thirdPath.arcTo(ovalRect, -90, 180);
                thirdPath.arcTo(ovalRect, 90, 180);

                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            // Left and right halves each have a V notch cut toward their outer side, with a
            // diamond between the notches. The notch tips sit at centerY, half of lw in from each
            // outer edge. The diamond's side corners sit one gap further in than the tips.
            case 8:
                lw = (getWidth() - (2 * gap)) * 0.2F;
                // innerHeight is H - 2g, so gap + innerHeight in the second path lands on H - g,
                // like the first path's bottom edge.
                float innerHeight = getHeight() - gap * 2;
                widtt = (getWidth() - (3 * gap)) / 2;
                // getHeight() / 2 is integer division, so centerY drops the half pixel on odd
                // heights.
                float centerY = getHeight() / 2;
                // halfLw places the notch tips half a border width in from the outer edges.
                float halfLw = lw / 2;

                firstPath = new Path();

                firstPath.moveTo(gap, gap); // Top-left
                firstPath.lineTo(gap, getHeight() - gap); // Bottom-left
                firstPath.lineTo(gap + widtt, getHeight() - gap);
                firstPath.lineTo(gap + widtt, getHeight() - (gap + lw));
                firstPath.lineTo(gap + halfLw, centerY);
                firstPath.lineTo(gap + widtt, gap + lw);
                firstPath.lineTo(gap + widtt, gap);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));


                // Second Path
                secondPath = new Path();
                secondPath.moveTo(gap * 2 + widtt, gap);
                secondPath.lineTo(getWidth() - gap, gap); // top right
                secondPath.lineTo(getWidth() - gap, gap + innerHeight);
                secondPath.lineTo(gap * 2 + widtt, gap + innerHeight);
                secondPath.lineTo(gap * 2 + widtt, getHeight() - (gap + lw));
                secondPath.lineTo(getWidth() - (gap + halfLw), centerY);
                secondPath.lineTo(gap * 2 + widtt, gap + lw);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                // Third Path (inner diamond)
                thirdPath = new Path();
                thirdPath.moveTo(getWidth() / 2, gap * 2 + lw - gap / 2);
                thirdPath.lineTo(getWidth() - (gap * 2 + halfLw), centerY);
                thirdPath.lineTo(getWidth() / 2, getHeight() - (gap * 2 + lw) + gap / 2);
                thirdPath.lineTo(gap * 2 + halfLw, centerY);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            // Case 8 turned on its side. The top and bottom halves each have a notch whose tip
            // sits at W/2, lw/2 in from their outer edge, and a diamond fills the space between
            // the notches. widtt here is the full inner width, W - 2g.
            case 9:
                lw = (getWidth() - (2 * gap)) * 0.2F;
                widtt = getWidth() - (gap * 2);
                heightheight = (getHeight() - (3 * gap)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap); // Top-left
                firstPath.lineTo(gap + widtt, gap); // Top-right
                firstPath.lineTo(gap + widtt, gap + heightheight); // Middle-right
                firstPath.lineTo(getWidth() - (gap + lw), gap + heightheight);
                firstPath.lineTo(getWidth()  / 2, gap + lw / 2);
                firstPath.lineTo(gap + lw, gap + heightheight);
                firstPath.lineTo(gap, gap + heightheight);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap, gap * 2 + heightheight);
                secondPath.lineTo(gap, getHeight() - gap); // Bottom-left
                secondPath.lineTo(getWidth() - gap, getHeight() - gap); // Bottom-right
                secondPath.lineTo(getWidth() - gap, gap * 2 + heightheight);
                secondPath.lineTo(getWidth() - (gap + lw), gap * 2 + heightheight);
                secondPath.lineTo(getWidth() / 2, getHeight() - (gap + lw / 2));
                secondPath.lineTo(gap + lw, gap * 2 + heightheight);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                // The diamond's top and bottom are one gap inside the notch tips, and its side
                // corners sit 2g + lw - g/2 in from each side edge.
                thirdPath.moveTo(getWidth() / 2, gap * 2 + lw / 2);
                thirdPath.lineTo(getWidth() - (gap * 2 + lw) + gap / 2, getHeight() / 2);
                thirdPath.lineTo(getWidth() / 2, getHeight() - (gap * 2 + lw / 2));
                thirdPath.lineTo(gap * 2 + lw - gap / 2, getHeight() / 2);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            // Three triangles. One sits on the left edge pointing right to the center, one on the
            // top edge points down to (W/2, g + hh), and a large one fills the lower-right side of
            // the diagonal from (W - g, 1.5g) to (1.5g, H - g).
            case 10:
                float w = getWidth();
                float h = getHeight();
                widtt = (getWidth() - (gap * 3)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;

                firstPath = new Path();
                // The half-gap offsets at the ends of the edges pull the triangle corners back
                // from the points shared with neighbouring pieces.
                firstPath.moveTo(gap, gap + gap / 2);
                firstPath.lineTo(gap, getHeight() - (gap + gap / 2));
                firstPath.lineTo(gap + widtt, getHeight() / 2);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap + gap / 2, gap);
                secondPath.lineTo(getWidth() - (gap + gap / 2), gap);
                secondPath.lineTo(getWidth() / 2, gap + heightheight);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(getWidth() - (gap ), gap + gap / 2);
                thirdPath.lineTo(getWidth() - (gap ), getHeight() - gap);
                thirdPath.lineTo(gap + gap / 2, getHeight() - gap);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            // A large lower-left triangle lies below the diagonal from (g, 1.5g) to (W - 1.5g, H -
            // g). A top triangle points down to (W/2, g + hh), and a right-edge triangle points
            // left to (W - g - ww, H/2).
            case 11:
                w = getWidth();
                h = getHeight();
                widtt = (getWidth() - (gap * 3)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap + gap / 2);
                firstPath.lineTo(gap, getHeight() - gap);
                // gap + (w - 2.5g) equals W - 1.5g, the far end of the diagonal.
                firstPath.lineTo(gap + (w - (gap * 2 + gap / 2)), getHeight() - gap);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap + gap / 2, gap);
                secondPath.lineTo(getWidth() - (gap + gap / 2), gap);
                secondPath.lineTo(getWidth() / 2, gap + heightheight);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(getWidth() - (gap ), gap + gap / 2);
                thirdPath.lineTo(getWidth() - (gap ), getHeight() - (gap + gap / 2));
                thirdPath.lineTo(getWidth() - (gap + widtt), getHeight() / 2);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            // A large upper-left triangle lies above the diagonal from (g, H - 1.5g) to (W - 1.5g,
            // g). A right-edge triangle points left, and a bottom-edge triangle points up to (W/2,
            // H - g - hh).
            case 12:
                w = getWidth();
                h = getHeight();
                widtt = (getWidth() - (gap * 3)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap); // Top-left
                firstPath.lineTo(gap, getHeight() - (gap + gap / 2));
                firstPath.lineTo(getWidth() - (gap + gap / 2), gap);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(getWidth() - (gap ), gap + gap / 2);
                secondPath.lineTo(getWidth() - (gap ), getHeight() - (gap + gap / 2));
                secondPath.lineTo(getWidth() - (gap + widtt), getHeight() / 2);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(gap + gap / 2, getHeight() - (gap ));
                thirdPath.lineTo(getWidth() - (gap + gap / 2), getHeight() - (gap ));
                thirdPath.lineTo(getWidth() / 2, getHeight() - (gap + heightheight));
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            // A left-edge triangle points right, a large upper-right triangle lies beside the
            // diagonal from (1.5g, g) to (W - g, H - 1.5g), and a bottom triangle points up.
            case 13:
                w = getWidth();
                h = getHeight();
                widtt = (getWidth() - (gap * 3)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap + gap / 2);
                firstPath.lineTo(gap, getHeight() - (gap + gap / 2));
                firstPath.lineTo(gap + widtt, getHeight() / 2);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap + gap / 2, gap);
                secondPath.lineTo(getWidth() - gap, gap); // Top-right
                secondPath.lineTo(getWidth() - gap, getHeight() - (gap + gap / 2));
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(gap + gap / 2, getHeight() - (gap ));
                thirdPath.lineTo(getWidth() - (gap + gap / 2), getHeight() - (gap ));
                thirdPath.lineTo(getWidth() / 2, getHeight() - (gap + heightheight));
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            // A left quadrilateral has a lower edge rising from the bottom-left to (g + ww, H/2).
            // A rectangle fills the top-right quarter, and a bottom-right quadrilateral has a left
            // edge sloping from (1.5g, H - g) to (W/2, H - g - hh).
            case 14:
                w = getWidth();
                h = getHeight();
                widtt = (getWidth() - (gap * 3)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap ); // Top-left
                firstPath.lineTo(gap, getHeight() - (gap + gap/2));
                firstPath.lineTo(gap + widtt, getHeight() / 2);
                firstPath.lineTo(gap + widtt, gap);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap * 2 + widtt, gap  );
                secondPath.lineTo(getWidth() - gap, gap  ); // Top-right
                secondPath.lineTo(getWidth() - gap, gap + heightheight);
                secondPath.lineTo(gap * 2 + widtt, gap + heightheight);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(gap + gap / 2, getHeight() - gap);
                thirdPath.lineTo(getWidth() - gap , getHeight() - gap);
                thirdPath.lineTo(getWidth() - gap, getHeight() - (gap + heightheight));
                thirdPath.lineTo(getWidth() / 2, getHeight() - (gap + heightheight));
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;

            // A rectangle fills the top-left quarter. A right-half quadrilateral has a lower-left
            // edge sloping from (2g + ww, H/2) to (W - g, H - 1.5g), and a bottom quadrilateral
            // lies below them.
            case 15:
                w = getWidth();
                h = getHeight();
                widtt = (getWidth() - (gap * 3)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap ); // Top-left
                firstPath.lineTo(gap, gap + heightheight);
                firstPath.lineTo(gap + widtt, gap + heightheight);
                firstPath.lineTo(gap + widtt, gap);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap * 2 + widtt, gap  );
                secondPath.lineTo(getWidth() - gap, gap  ); // Top-right
                secondPath.lineTo(getWidth() - gap, getHeight() - (gap + gap/2));
                secondPath.lineTo(gap * 2 + widtt, getHeight() / 2);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(gap, gap * 2 + heightheight);
                thirdPath.lineTo(getWidth() / 2, gap * 2 + heightheight);
                thirdPath.lineTo(getWidth() - (gap + gap / 2), getHeight() - (gap ));
                thirdPath.lineTo(gap , getHeight() - gap);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;
            // A top quadrilateral has a right edge sloping from (W/2, g + hh) to (W - 1.5g, g). A
            // rectangle fills the bottom-left quarter, and a right quadrilateral has its
            // upper-left corner at (2g + ww, H/2).
            case 16:
                w = getWidth();
                h = getHeight();
                widtt = (getWidth() - (gap * 3)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap ); // Top-left
                firstPath.lineTo(gap, gap + heightheight);

                firstPath.lineTo(getWidth() / 2, gap + heightheight);
                firstPath.lineTo(getWidth() - (gap + gap / 2), gap);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap, gap * 2 + heightheight );
                secondPath.lineTo(gap + widtt, gap * 2 + heightheight  );
                secondPath.lineTo(gap + widtt, getHeight() - gap);
                secondPath.lineTo(gap, getHeight() - gap);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(getWidth() - gap, gap + gap / 2);
                thirdPath.lineTo(getWidth() - gap , getHeight() - gap);
                thirdPath.lineTo(gap * 2 + widtt , getHeight() - gap);
                thirdPath.lineTo(gap * 2 + widtt , getHeight() / 2);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;

            // A left quadrilateral has a top edge sloping from (g, 1.5g) down to (g + ww, H/2). A
            // top quadrilateral has a sloped lower-left edge, and a rectangle fills the
            // bottom-right quarter. lowerY, half a gap above H - g, is the first piece's bottom
            // edge.
            case 17:
                w = getWidth();
                h = getHeight();
                float lowerY = h - (gap + gap / 2);
                widtt = (getWidth() - (gap * 3)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap + gap / 2);
                firstPath.lineTo(gap, lowerY);
                firstPath.lineTo(gap + widtt, lowerY);
                firstPath.lineTo(gap + widtt, getHeight() / 2);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap + gap / 2, gap);
                secondPath.lineTo(getWidth() - gap, gap);
                secondPath.lineTo(getWidth() - gap, gap + heightheight);
                secondPath.lineTo(getWidth() / 2, gap + heightheight);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(gap * 2 + widtt, gap * 2 + heightheight);
                thirdPath.lineTo(getWidth() - gap, gap * 2 + heightheight);
                thirdPath.lineTo(getWidth() - gap, getHeight() - gap);
                thirdPath.lineTo(gap * 2 + widtt, getHeight() - gap);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;

            // Three triangles across the width. The left one has its right angle at the
            // bottom-left corner. The middle one hangs from the top edge down to (W/2, H - 1.5g).
            // The right one has its right angle at the bottom-right corner.
            case 18:
                w = getWidth();
                h = getHeight();
                widtt = (getWidth() - (gap * 3)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap + gap / 2);
                firstPath.lineTo(gap , h - gap);
                firstPath.lineTo(gap + widtt , h - gap );
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap + gap / 2, gap);
                secondPath.lineTo(getWidth() - (gap + gap / 2), gap);
                secondPath.lineTo(getWidth() / 2, getHeight() - (gap + gap / 2));
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(getWidth() - gap, gap + gap / 2);
                thirdPath.lineTo(getWidth() - gap , getHeight() - gap);
                thirdPath.lineTo(gap * 2 + widtt , getHeight() - gap);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;

            // Case 18 flipped vertically. The corner triangles hang from the top corners, and the
            // middle triangle stands on the bottom edge with its apex at (W/2, 1.5g).
            case 19:
                w = getWidth();
                h = getHeight();
                widtt = (getWidth() - (gap * 3)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap  ); // Top-left
                firstPath.lineTo(gap , h - (gap + gap / 2));
                firstPath.lineTo(widtt + gap , gap);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(getWidth() / 2, gap + gap / 2);
                secondPath.lineTo(getWidth() - (gap + gap / 2), h - gap);
                secondPath.lineTo(gap + gap / 2, h - gap);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(gap * 2 + widtt, gap);
                thirdPath.lineTo(getWidth()  - gap, gap);
                thirdPath.lineTo(getWidth() - gap , h - (gap + gap / 2));
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;

            // A small triangle sits in the top-left corner and another in the bottom-right corner,
            // with a six-sided band running diagonally between them. The band's corners at (2g +
            // ww, g), (g + ww, H - g) and (g, 2g + hh) keep one gap to the corner triangles along
            // the edges.
            case 20:
                w = getWidth();
                h = getHeight();
                widtt = (getWidth() - (gap * 3)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap  ); // Top-left
                firstPath.lineTo(gap , gap + heightheight);
                firstPath.lineTo(widtt + gap , gap);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap * 2 + widtt, gap);
                secondPath.lineTo(w - gap, gap); // Top-right
                secondPath.lineTo(w -  gap, gap + heightheight);
                secondPath.lineTo(gap + widtt, getHeight() - gap);
                secondPath.lineTo(gap, getHeight() - gap);
                secondPath.lineTo(gap, gap * 2 + heightheight);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(w  - gap, gap * 2 + heightheight);
                thirdPath.lineTo(getWidth()  - gap, getHeight() - gap);
                thirdPath.lineTo(gap * 2 + widtt , getHeight() - gap);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;

            // The opposite diagonal: a band runs from the top-left to the bottom-right corner,
            // with one triangle in the bottom-left corner and one in the top-right corner.
            case 21:
                w = getWidth();
                h = getHeight();
                widtt = (getWidth() - (gap * 3)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap  ); // Top-left
                firstPath.lineTo(gap , gap + heightheight);
                firstPath.lineTo(gap * 2 + widtt , h  - gap);
                firstPath.lineTo(w  - gap, h  - gap);
                firstPath.lineTo(w - gap, h - (gap + heightheight));
                firstPath.lineTo(gap + widtt , gap);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap, gap * 2 + heightheight);
                secondPath.lineTo(gap , h - gap);
                secondPath.lineTo(widtt + gap, h - gap);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(gap * 2 + widtt, gap);
                thirdPath.lineTo(w  - gap, gap); // Top-right
                thirdPath.lineTo(w -  gap, gap + heightheight);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;

            // Two edge triangles with a slanted parallelogram between them. widtt here subtracts
            // 3.5 gaps before halving, so with W = 1000 and gap 5 it is 491.25 instead of 492.5.
            case 22:
                w = getWidth();
                h = getHeight();
                widtt = (w - (gap * 3 + gap / 2)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap  ); // Top-left
                firstPath.lineTo(gap , h - (gap + gap / 2));
                firstPath.lineTo(gap  + widtt , gap );
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap * 2 + widtt, gap  );
                secondPath.lineTo(w - (gap + gap / 2), gap  );
                secondPath.lineTo(gap + gap / 2 + widtt , h - gap);
                secondPath.lineTo(gap + gap / 2 , h - gap);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(getWidth() - gap, gap + gap / 2);
                thirdPath.lineTo(getWidth() - gap , getHeight() - gap);
                thirdPath.lineTo(getWidth() - (gap + widtt) , getHeight() - gap);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;

            // Mirror of case 22. The left triangle stands on the bottom edge, the parallelogram
            // leans the other way, and the right triangle hangs from the top-right corner.
            case 23:
                w = getWidth();
                h = getHeight();
                widtt = (w - (gap * 3 + gap / 2)) / 2;
                heightheight = (getHeight() - (gap * 3)) / 2;
                firstPath = new Path();
                firstPath.moveTo(gap, gap  + gap / 2);
                firstPath.lineTo(gap , h - gap);
                firstPath.lineTo(gap  + widtt , h - gap);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                secondPath = new Path();
                secondPath.moveTo(gap + gap / 2, gap  );
                secondPath.lineTo(gap + gap / 2 + widtt, gap );
                secondPath.lineTo(w - (gap + gap / 2), h - gap);
                secondPath.lineTo(gap * 2 + widtt , h - gap);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                thirdPath = new Path();
                thirdPath.moveTo(gap * 2 + gap / 2 + widtt, gap);
                thirdPath.lineTo(getWidth()  - gap, gap); // Top-right
                thirdPath.lineTo(w - gap, h - (gap + gap / 2));
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;

            // Quarter discs of radius lw sit in the top-right and bottom-left corners. A third
            // piece covers the rest, with quarter-circle cut-outs of radius lw + g around the
            // discs, which leaves one gap between each disc and the large piece.
            case 24:
                // lw is both the corner disc radius and, plus one gap, the cut-out radius.
                lw = (getWidth() - (2 * gap)) * 0.2F;

                // Top-right corner piece
                firstPath = new Path();
                firstPath.moveTo(getWidth() - gap, gap);
                firstPath.lineTo(getWidth() - gap, gap + lw);
                // The oval is centred on the corner (W - g, g), so the 90-degree sweep from its
                // bottom point to its left point traces the curved edge of the quarter disc.
                RectF arcRect24 = new RectF(getWidth() - gap - lw, gap - lw, getWidth() - gap + lw, gap + lw);
                firstPath.arcTo(arcRect24, 90, 90);
                firstPath.close();
                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                // Bottom-left corner piece
                secondPath = new Path();
                secondPath.moveTo(gap, getHeight() - (gap + lw));
                // Centred on (g, H - g). The sweep runs from the top point (-90 degrees) to the
                // right point (0 degrees), which forms the disc's curved edge.
                RectF arcRect2_24 = new RectF(gap - lw, getHeight() - (gap + lw), gap + lw, getHeight() - gap + lw);
                secondPath.arcTo(arcRect2_24, -90, 90);
                secondPath.lineTo(gap, getHeight() - gap);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                // Third Path
                thirdPath = new Path();
                thirdPath.moveTo(gap, gap);
                thirdPath.lineTo(gap, getHeight() - (gap * 2 + lw));
                // Centred on (g, H - g) with radius lw + g. The sweep from its top point to its
                // right point curves the large piece around the bottom-left disc.
                RectF arcRect3_24 = new RectF(gap - (lw + gap), getHeight() - (gap * 2 + lw), gap * 2 + lw, getHeight() - gap + (gap + lw));
                thirdPath.arcTo(arcRect3_24, -90, 90);
                thirdPath.lineTo(getWidth() - gap, getHeight() - gap);
                thirdPath.lineTo(getWidth() - gap, gap * 2 + lw);
                // Centred on (W - g, g) with radius lw + g. The sweep from its bottom point to its
                // left point curves the large piece around the top-right disc.
                RectF arcRect4_24 = new RectF(getWidth() - (2 * gap + lw), gap - (lw + gap), getWidth() - gap + (lw + gap), gap + (lw + gap));
                thirdPath.arcTo(arcRect4_24, 90, 90);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                break;

            // Case 24 with the corner discs moved to the top-left and bottom-right corners.
            case 25:
                lw = (getWidth() - (2 * gap)) * 0.2F;

                // Top-left corner piece
                firstPath = new Path();

                firstPath.moveTo(gap, gap);
                firstPath.lineTo(gap + lw, gap);

                // Centred on the corner (g, g). The sweep from the right point (0 degrees) to the
                // bottom point (90 degrees) forms the curved edge.
                RectF arcRect25 = new RectF(gap - (lw), gap - lw, gap + lw, gap + lw);
                firstPath.arcTo(arcRect25, 0, 90);
                firstPath.close();

                bounds = new RectF();
                firstPath.computeBounds(bounds, true);
                firstRegion.setPath(firstPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                // Bottom-right corner piece
                secondPath = new Path();
                secondPath.moveTo(getWidth() - (gap), getHeight() - gap);
                secondPath.lineTo(getWidth() - (gap * 1 + lw), getHeight() - gap);
                // Centred on the bottom-right corner (W - g, H - g). Its left point is where the
                // previous line ended, so the arc adds no connecting segment.
                RectF arcRect2_25 = new RectF(getWidth() - (gap * 1 + lw), getHeight() - (gap + lw), getWidth() - gap + lw, getHeight() - gap + lw);
                secondPath.arcTo(arcRect2_25, 180, 90);
                secondPath.close();
                secondPath.computeBounds(bounds, true);
                secondRegion.setPath(secondPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                // Third Path
                thirdPath = new Path();
                thirdPath.moveTo(gap * 2 + lw, gap);
                // Radius lw + g around the same corner as the first disc. Tracing from its right
                // point to its bottom point bends the large piece away from that disc.
                RectF arcRect3_25 = new RectF(gap - (gap + lw), gap - (lw + gap), lw + gap + gap, gap + (lw + gap));
                thirdPath.arcTo(arcRect3_25, 0, 90);
                thirdPath.lineTo(gap, getHeight() - gap);
                thirdPath.lineTo(getWidth() - (gap * 2 + lw), getHeight() - gap);
                // Centred on (W - g, H - g). Sweeping from the left point (180 degrees) to the top
                // point (270 degrees) curves the large piece around the bottom-right disc.
                RectF arcRect4 = new RectF(getWidth() - (gap * 2 + lw), getHeight() - (gap * 2 + lw), getWidth() - gap + (lw + gap), getHeight() - gap + (lw + gap));
                thirdPath.arcTo(arcRect4, 180, 90);
                thirdPath.lineTo(getWidth() - gap, gap);
                thirdPath.close();
                thirdPath.computeBounds(bounds, true);
                thirdRegion.setPath(thirdPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

                break;
        }
        // Requests a redraw so that onDraw clips to the new paths.
        invalidate();
    }

    /**
     * Sets up drawing, touch and slot state. Every constructor calls it before anything else reads
     * these fields.
     */
    private void init() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE); // Color set
        borderPaint.setStyle(Paint.Style.STROKE); // Style set
        borderPaint.setStrokeWidth(2); // Width set
        borderPaint.setAntiAlias(true);

        stickers = new BitmapSticker[3];
        displayMetrics = getResources().getDisplayMetrics();

        // 28 density-independent pixels converted to pixels. A press within this distance of a
        // handle in both x and y counts as hitting it. At density 2.0 that is 56 px, giving a 112
        // px square.
        touchSlop = getResources().getDisplayMetrics().density * 28f;
        gestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
        // Empty paths and regions let onDraw and the touch tests run before the first layoutFrames
        // call. layoutFrames later replaces the paths but reuses these Region objects.
        firstPath = new Path();
        secondPath = new Path();
        thirdPath = new Path();
        firstRegion = new Region();
        secondRegion = new Region();
        thirdRegion = new Region();

        imagePaths = new String[3];

        selectedIndex = 0;
    }

    /**
     * Precondition: selectedIndex is -1 or 0 to 2. Both branches store the path as singleImagePath
     * and in the selected slot, then mark a reload. The bitmap itself is decoded later, in
     * onLayout.
     */
    public void setImagePath(String path, boolean multiImage) {
        isMultiImage = multiImage;
        if (multiImage) {
            // Handle multi-image selection
            singleImagePath = path;
            needsReload = true;
            // When no frame is selected (-1), the path is not stored in any slot, so onLayout
            // finds no slot to place it in.
            if (selectedIndex >= 0)
                imagePaths[selectedIndex] = path;
        } else {
            // Handle single-image selection
            singleImagePath = path;
            needsReload = true;
            if (selectedIndex >= 0)
                imagePaths[selectedIndex] = path;
        }
        // requestLayout leads to onLayout, which performs the reload. Without it, the new path
        // would wait for some other layout pass.
        requestLayout(); // Force layout


    }

    /**
     * Draws slots in the order 0, 1, 2, each clipped to its own path. A sticker larger than its
     * frame therefore shows only inside that frame, and later slots paint over earlier ones where
     * shapes overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Ensure paths are initialized before drawing
        if (firstPath == null || secondPath == null || thirdPath == null) {
            return;
        }

        // Clip and draw first frame
        canvas.save();
        canvas.clipPath(firstPath);
        if (stickers[0] != null) {
            stickers[0].draw(canvas, getContext());
        } else {
            // The stroke is centred on the path and clipped to it, so only the inner half of the 2
            // px border shows.
            canvas.drawPath(firstPath, borderPaint);
        }
        // restore removes this slot's clip before the next slot sets its own.
        canvas.restore();

        // Clip and draw second frame
        canvas.save();
        canvas.clipPath(secondPath);
        if (stickers[1] != null) {
            stickers[1].draw(canvas, getContext());
        } else {
            canvas.drawPath(secondPath, borderPaint);
        }
        canvas.restore();

        // Clip and draw third frame
        canvas.save();
        canvas.clipPath(thirdPath);
        if (stickers[2] != null) {
            stickers[2].draw(canvas, getContext());
        } else {
            canvas.drawPath(thirdPath, borderPaint);
        }
        canvas.restore();
    }

    /**
     * Runs on every layout pass. The paths always follow the current size, but stickers are
     * created only when needsReload is set, so existing stickers keep their positions and sizes
     * after a size change.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutFrames();
        if (needsReload) {
            if (isMultiImage) {
                // In multi-image mode every filled slot is rebuilt, which resets its position,
                // size and rotation. Empty slots are skipped: with paths {a, null, c}, a and c are
                // loaded.
                for (int i = 0; i < imagePaths.length; i++) {
                    if (imagePaths[i] != null) {
                        // Decoding is sampled toward half the screen's width and height, which
                        // limits the bitmap's memory.
                        Bitmap bitmap = AppUtils.decodeSampledBitmap(imagePaths[i], (int) (displayMetrics.widthPixels * 0.5f), (int) (displayMetrics.heightPixels * 0.5f));

                        if (i == 0) {
                            // A new sticker starts at the top-left corner of its frame region's
                            // bounding box.
                            BitmapSticker sticker = new BitmapSticker(getContext(), firstRegion.getBounds().left, firstRegion.getBounds().top, bitmap, false);
                            // The fill scale is the larger of the two ratios, so the image covers
                            // the whole bounding box and overflows it in one direction. For a 490
                            // by 490 box and a 1000 by 500 bitmap, max(0.49, 0.98) = 0.98, giving
                            // 980 by 490.
                            float firstFillScale = Math.max(
                                    (float) (firstRegion.getBounds().right - firstRegion.getBounds().left) / bitmap.getWidth(),
                                    (float) (firstRegion.getBounds().bottom - firstRegion.getBounds().top) / bitmap.getHeight()
                            );

                            // The scaled width and height are also stored through setHandleRadius
                            // and setHandleSize. setZoom grows the sticker from these values, and
                            // the resize gesture compares new sides against them.
                            sticker.setHandleRadius(bitmap.getWidth() * firstFillScale);
                            sticker.setHandleSize(bitmap.getHeight() * firstFillScale);

                            sticker.setWidthScale(bitmap.getWidth() * firstFillScale);
                            sticker.setHeightScale(bitmap.getHeight() * firstFillScale);
                            // computeCorners runs after both size setters, matching the order
                            // setZoom uses after it changes the size.
                            sticker.computeCorners();
                            stickers[i] = sticker;
                        } else if (i == 1) {
                            // Same steps as slot 0, using the second region's bounds for both the
                            // start position and the fill scale.
                            BitmapSticker sticker = new BitmapSticker(getContext(), secondRegion.getBounds().left, secondRegion.getBounds().top, bitmap, false);
                            float secondFillScale = Math.max(
                                    (float) (secondRegion.getBounds().right - secondRegion.getBounds().left) / bitmap.getWidth(),
                                    (float) (secondRegion.getBounds().bottom - secondRegion.getBounds().top) / bitmap.getHeight()
                            );

                            sticker.setHandleRadius(bitmap.getWidth() * secondFillScale);
                            sticker.setHandleSize(bitmap.getHeight() * secondFillScale);


                            sticker.setWidthScale(bitmap.getWidth() * secondFillScale);
                            sticker.setHeightScale(bitmap.getHeight() * secondFillScale);
                            sticker.computeCorners();
                            stickers[i] = sticker;
                        } else if (i == 2) {
                            // Same steps as slot 0, using the third region's bounds.
                            BitmapSticker sticker = new BitmapSticker(getContext(), thirdRegion.getBounds().left, thirdRegion.getBounds().top, bitmap, false);
                            float thirdFillScale = Math.max(
                                    (float) (thirdRegion.getBounds().right - thirdRegion.getBounds().left) / bitmap.getWidth(),
                                    (float) (thirdRegion.getBounds().bottom - thirdRegion.getBounds().top) / bitmap.getHeight()
                            );

                            sticker.setHandleRadius(bitmap.getWidth() * thirdFillScale);
                            sticker.setHandleSize(bitmap.getHeight() * thirdFillScale);

                            sticker.setWidthScale(bitmap.getWidth() * thirdFillScale);
                            sticker.setHeightScale(bitmap.getHeight() * thirdFillScale);
                            sticker.computeCorners();
                            stickers[i] = sticker;
                        }
                    } else {
                        continue; // An empty slot
                    }
                }
            } else {
                // Single-image mode decodes only singleImagePath and builds the sticker for
                // selectedIndex. When selectedIndex is -1, no branch matches and the decoded
                // bitmap goes unused.
                Bitmap bitmap = AppUtils.decodeSampledBitmap(singleImagePath, (int) (displayMetrics.widthPixels * 0.5f), (int) (displayMetrics.heightPixels * 0.5f));
                if (selectedIndex == 0) {
                    BitmapSticker sticker = new BitmapSticker(getContext(), firstRegion.getBounds().left, firstRegion.getBounds().top, bitmap, false);
                    float firstFillScale = Math.max(
                            (float) (firstRegion.getBounds().right - firstRegion.getBounds().left) / bitmap.getWidth(),
                            (float) (firstRegion.getBounds().bottom - firstRegion.getBounds().top) / bitmap.getHeight()
                    );

                    sticker.setHandleRadius(bitmap.getWidth() * firstFillScale);
                    sticker.setHandleSize(bitmap.getHeight() * firstFillScale);

                    sticker.setWidthScale(bitmap.getWidth() * firstFillScale);
                    sticker.setHeightScale(bitmap.getHeight() * firstFillScale);
                    sticker.computeCorners();
                    // Replaces any sticker already in the slot, so choosing a new image for a
                    // filled frame starts it again at the fill size and position.
                    stickers[selectedIndex] = sticker;
                } else if (selectedIndex == 1) {
                    BitmapSticker sticker = new BitmapSticker(getContext(), secondRegion.getBounds().left, secondRegion.getBounds().top, bitmap, false);
                    float secondFillScale = Math.max(
                            (float) (secondRegion.getBounds().right - secondRegion.getBounds().left) / bitmap.getWidth(),
                            (float) (secondRegion.getBounds().bottom - secondRegion.getBounds().top) / bitmap.getHeight()
                    );

                    sticker.setHandleRadius(bitmap.getWidth() * secondFillScale);
                    sticker.setHandleSize(bitmap.getHeight() * secondFillScale);

                    sticker.setWidthScale(bitmap.getWidth() * secondFillScale);
                    sticker.setHeightScale(bitmap.getHeight() * secondFillScale);
                    sticker.computeCorners();
                    stickers[selectedIndex] = sticker;
                } else if (selectedIndex == 2) {
                    BitmapSticker sticker = new BitmapSticker(getContext(), thirdRegion.getBounds().left, thirdRegion.getBounds().top, bitmap, false);
                    float thirdFillScale = Math.max(
                            (float) (thirdRegion.getBounds().right - thirdRegion.getBounds().left) / bitmap.getWidth(),
                            (float) (thirdRegion.getBounds().bottom - thirdRegion.getBounds().top) / bitmap.getHeight()
                    );

                    sticker.setHandleRadius(bitmap.getWidth() * thirdFillScale);
                    sticker.setHandleSize(bitmap.getHeight() * thirdFillScale);

                    sticker.setWidthScale(bitmap.getWidth() * thirdFillScale);
                    sticker.setHeightScale(bitmap.getHeight() * thirdFillScale);
                    sticker.computeCorners();
                    stickers[selectedIndex] = sticker;
                }
            }

            // Cleared only after the stickers are built, so the next layout pass does not decode
            // again.
            needsReload = false;
        }
    }

    /**
     * Keeps View's default measuring. The frame geometry is computed later from getWidth and
     * getHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Handles a single pointer. ACTION_DOWN chooses the frame and gesture mode, ACTION_MOVE
     * applies that mode to the chosen sticker, and ACTION_UP deletes if requested and resets the
     * modes. It returns true on every path, so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value is not read, and the handling below proceeds the same way
        // either way.
        gestureDetector.onTouchEvent(event);

        touchX = event.getX();
        touchY = event.getY();

        // The sticker's own handleTouch runs before the selection is updated, so on ACTION_DOWN it
        // goes to the sticker selected by the previous gesture.
        if (selectedIndex >= 0 && stickers[selectedIndex] != null) {
            stickers[selectedIndex].handleTouch(event);
        }

        // startX and startY keep the press point for the whole gesture, while downX and downY are
        // advanced by each move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            startX = downX;
            startY = downY;

            // Regions are checked in slot order, so where two overlap the lower index wins.
            // Outside all three, selectedIndex becomes -1 and the rest of the gesture only
            // redraws.
            if (firstRegion.contains((int) event.getX(), (int) event.getY())) {
                selectedIndex = 0;
            } else if (secondRegion.contains((int) event.getX(), (int) event.getY())) {
                selectedIndex = 1;
            } else if (thirdRegion.contains((int) event.getX(), (int) event.getY())) {
                selectedIndex = 2;
            } else {
                selectedIndex = -1;
            }

            // A press on an empty frame still selects it, so a following setImagePath fills that
            // frame.
            if (selectedIndex < 0) {
                return true;
            }

            // An empty frame has no sticker to grab, so the handle tests below are skipped and
            // moves in this gesture only redraw.
            if (stickers[selectedIndex] == null) {
                return true;
            }

            BitmapSticker sticker = stickers[selectedIndex];
            // A press inside the frame but outside the sticker's own bounds deactivates the
            // sticker. Later moves in that gesture only track the finger (see the !isFocused()
            // branch) and do not move the image.
            if (sticker.containsPoint(downX, downY)) {
                stickers[selectedIndex].setSelected(true);
                // The delete handle serves as the fixed anchor for the size gesture in the
                // isScaling branch. Rotation is captured once per press and reset to 0 on
                // release.
                pivotX = stickers[selectedIndex].getDeleteX();
                pivotY = stickers[selectedIndex].getDeleteY();
                rotation = stickers[selectedIndex].getRotation();

                // isDeleting marks a press within touchSlop of the delete handle. If the finger is
                // still there on ACTION_UP, the sticker is removed.
                if (downX <= stickers[selectedIndex].getDeleteX() + touchSlop
                        && downX >= stickers[selectedIndex].getDeleteX() - touchSlop
                        && downY <= stickers[selectedIndex].getDeleteY() + touchSlop
                        && downY >= stickers[selectedIndex].getDeleteY() - touchSlop) {
                    isDeleting = true;
                } else {
                    isDeleting = false;
                }

                // A press near the rotate handle sets isRotating, and that flag drives the rotation
                // branch in ACTION_MOVE.
                if (downX <= stickers[selectedIndex].getRotateX() + touchSlop
                        && downX >= stickers[selectedIndex].getRotateX() - touchSlop
                        && downY <= stickers[selectedIndex].getRotateY() + touchSlop
                        && downY >= stickers[selectedIndex].getRotateY() - touchSlop) {
                    isRotating = true;
                } else {
                    isRotating = false;
                }

                // A press near the resize handle sets isScaling, and that flag drives the size
                // branch in ACTION_MOVE. On a small sticker the handle squares can overlap.
                // ACTION_MOVE tests isScaling before isRotating and isDeleting, so the size
                // gesture takes precedence.
                if (downX <= stickers[selectedIndex].getScaleX() + touchSlop
                        && downX >= stickers[selectedIndex].getScaleX() - touchSlop
                        && downY <= stickers[selectedIndex].getScaleY() + touchSlop
                        && downY >= stickers[selectedIndex].getScaleY() - touchSlop) {
                    isScaling = true;
                } else {
                    isScaling = false;
                }
            } else {
                stickers[selectedIndex].setSelected(false);
            }
        }

        // diffX and diffY are the change since the previous event, because downX and downY are
        // advanced at the end of every move. A move from x = 100 to x = 112 shifts the sticker by
        // 12.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float diffX = touchX - downX;
            float diffY = touchY - downY;

            // With no frame or an empty frame selected, moves only redraw.
            if (selectedIndex < 0) {
                invalidate();
                return true;
            }

            if (stickers[selectedIndex] == null) {
                invalidate();
                return true;
            }

            BitmapSticker sticker = stickers[selectedIndex];

            // A locked sticker ignores drags. An unfocused one only advances the reference point,
            // so a later focused move does not jump by the distance dragged in the meantime.
            if (sticker.locked) {
                invalidate();
                return true;
            } else if (!sticker.isFocused()) {
                downX = touchX;
                downY = touchY;
                invalidate();
                return true;
            }

            // Resizes against the fixed delete-handle pivot. Every point on the circle whose
            // diameter is the pivot-to-finger line sees that line at a right angle, so
            // rightToMidDistance and touchToMidDistance are the two sides of a rectangle with that
            // diagonal. With pivot (0, 0) and finger (300, 400), the center is (150, 200), r =
            // 250, and the sides a and b satisfy a squared plus b squared equals 500 squared.
            if (isScaling) {
                float px = (pivotX + touchX) / 2;
                float py = (pivotY + touchY) / 2;

                // r is half the pivot-to-finger distance. midRight is the point on that circle in
                // the direction of the rotation saved on press. At rotation 0 it lies straight
                // above the center, at (150, -50) in the example.
                float r = (float) Math.sqrt(Math.pow(touchX - pivotX, 2) + Math.pow(touchY - pivotY, 2)) / 2;
                // -0.017453293 converts degrees to radians with the sign flipped
                float midRightX = px - (float) (r * Math.sin(rotation * -0.017453293));
                float midRightY = py - (float) (r * Math.cos(rotation * -0.017453293));

                // getAngle measures the angle at (px, py) between the sticker's current edge
                // point and the finger. Subtracting from 180 turns it into the turn to apply
                // around the circle.
                double angle = 180 - Math.toDegrees(AppUtils.getAngle(midRightX, midRightY, touchX, touchY, px, py));
                // cornerRotation offsets the saved rotation by half a turn plus angle. It picks
                // the point on the circle whose distances to the pivot and to the finger become
                // the new height and width.
                double cornerRotation = (rotation + 180) + angle;
                float cosXMid = px - (float) (r * Math.sin(cornerRotation * -0.017453293));
                float cosYMid = py - (float) (r * Math.cos(cornerRotation * -0.017453293));
                float rightToMidDistance = (float) Math.sqrt(Math.pow(pivotX - cosXMid, 2) + Math.pow(pivotY - cosYMid, 2));
                float touchToMidDistance = (float) Math.sqrt(Math.pow(touchX - cosXMid, 2) + Math.pow(touchY - cosYMid, 2));

                // The new sticker origin is another point on the same circle, at -angle. It is
                // applied only together with an accepted width or height.
                float newMidRightX = px - (float) (r * Math.sin(-angle * -0.017453293));
                float newMidRightY = py - (float) (r * Math.cos(-angle * -0.017453293));

                // Each side is applied only while it exceeds the size stored at load. With
                // onLayout's values, the sticker cannot shrink below its initial fill size in
                // either direction.
                if (touchToMidDistance > stickers[selectedIndex].getHandleRadius()) {
                    stickers[selectedIndex].setWidthScale(touchToMidDistance);
                    stickers[selectedIndex].setX(newMidRightX);
                    stickers[selectedIndex].setY(newMidRightY);
                }

                if (rightToMidDistance > stickers[selectedIndex].getHandleSize()) {
                    stickers[selectedIndex].setHeightScale(rightToMidDistance);
                    stickers[selectedIndex].setX(newMidRightX);
                    stickers[selectedIndex].setY(newMidRightY);
                }
            } else if (isRotating) {
                // Rotates around the sticker's center, measuring from the press point rather than
                // from the previous event, and adds the result to the rotation saved on press.
                // With rotation 30 and an angle of 0.5 rad, toDegrees gives 28.6, the cast
                // truncates it to 28, and the new rotation is 58.
                int midX = (int) (stickers[selectedIndex].getX() + stickers[selectedIndex].getWidth() / 2);
                int midY = (int) (stickers[selectedIndex].getY() + stickers[selectedIndex].getHeight() / 2);
                double angle = AppUtils.getAngle(startX, startY, touchX, touchY, midX, midY);
                stickers[selectedIndex].setRotation((int) rotation + (int) Math.toDegrees(angle));
            } else if (isDeleting) {
                // Sliding off the delete square clears isDeleting. The next move then falls
                // through to the plain move branch, and the release no longer deletes.
                boolean isWithinCircle = touchX <= stickers[selectedIndex].getDeleteX() + touchSlop &&
                        touchX >= stickers[selectedIndex].getDeleteX() - touchSlop &&
                        touchY <= stickers[selectedIndex].getDeleteY() + touchSlop &&
                        touchY >= stickers[selectedIndex].getDeleteY() - touchSlop;
                isDeleting = isWithinCircle;
            } else {
                // Plain drag: the sticker follows the finger by the per-event difference.
                stickers[selectedIndex].setX(stickers[selectedIndex].getX() + diffX);
                stickers[selectedIndex].setY(stickers[selectedIndex].getY() + diffY);
            }

            // Advancing the reference point here keeps the next diffX and diffY incremental.
            downX = touchX;
            downY = touchY;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release with no frame or an empty frame selected returns before the reset below.
            if (selectedIndex < 0) {
                return true;
            }

            if (stickers[selectedIndex] == null) {
                return true;
            }

            // Releasing on the delete handle empties the frame, unless a size or rotate drag ran.
            // onDraw then shows its outline again.
            if (isDeleting && !isScaling && !isRotating) {
                // Clearing the path as well keeps a later multi-image reload from rebuilding the
                // deleted sticker.
                stickers[selectedIndex] = null;
                imagePaths[selectedIndex] = null;
            }

            // Clearing the modes means each new press must land on a handle again to resize,
            // rotate or delete.
            rotation = 0f;
            isDeleting = false;
            isScaling = false;
            isRotating = false;
        }

        // Every event triggers a redraw, so sticker changes show at once.
        invalidate();
        return true;
    }

    /**
     * Halves the requested gap, converts it through AppUtils.scaledSize and keeps it at least
     * minGap, then rebuilds the frames. A converted value of 3 becomes 5. Before the first layout,
     * getWidth and getHeight are 0, and onLayout rebuilds the paths at the real size anyway.
     */
    public void setGap(float newGap) {
        float convertedGap = AppUtils.scaledSize(newGap / 2, getContext());
        this.gap = convertedGap >= minGap ? convertedGap : minGap;
        layoutFrames();
    }

    /**
     * Only empty frames draw the border, so the color is visible only where no sticker is drawn.
     */
    public void setBoundaryColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Precondition: index is -1 or 0 to 2, because touch handling, setImagePath and onLayout index
     * the three-element arrays with it. Nothing is redrawn here.
     */
    public void setClickedFrameIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Sets the selected sticker's size from its stored base width and height, growing each by
     * progress/200 of itself. Progress 100 turns a 980 by 490 base into 1470 by 735, and progress
     * 0 returns to the base size. Calls do not compound, because each one starts from the base.
     */
    public void setZoom(float progress) {
        if (selectedIndex >= 0 && stickers[selectedIndex] != null) {
            stickers[selectedIndex].setWidthScale(stickers[selectedIndex].getHandleRadius() + stickers[selectedIndex].getHandleRadius() * (progress / 200));
            stickers[selectedIndex].setHeightScale(stickers[selectedIndex].getHandleSize() + stickers[selectedIndex].getHandleSize() * (progress / 200));
            stickers[selectedIndex].computeCorners();
        }
        invalidate();
    }

    /**
     * Supplies the GestureDetector with a listener that reports single taps as handled.
     * onTouchEvent does not read the detector's result.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            return true;
        }
    }

    public void setOnImagePickListener(ImagePickListener listener) {
    }
}
