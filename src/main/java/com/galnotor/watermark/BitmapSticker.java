/*
 * Draws an image overlay whose bitmap is mapped onto a width-by-height box at posX/posY,
 * optionally mirrored and rotated, and lets the shared overlay gestures resize, pivot and hit-test
 * it. The constructor fixes the box size from the bitmap's aspect ratio and derives scaleX/scaleY
 * from it. scale(), setWidthScale and setHeightScale keep those factors in step with width and
 * height. Each draw rebuilds the transform from the current fields and writes the on-screen corner
 * positions back into the inherited corner fields. Hit-testing, resetPivot and setPivot therefore
 * see the geometry of the last draw. Tint, alpha and flip only change paints or factors that the
 * next draw reads.
 */
package com.galnotor.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.galnotor.watermark.model.DefaultScale;
import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.gallery.BitmapCache;
import com.galnotor.watermark.gallery.ImageColorFilters;

import java.io.Serializable;

public class BitmapSticker extends OverlayItem implements Serializable {
    private Bitmap bitmap;
    /**
     * Opacity from 0 to 255, copied onto bitmapPaint at every draw.
     */
    private int alpha = 255;
    /**
     * Half the on-screen width of a control icon, used to widen the hit area in containsPoint.
     */
    private float padding;
    /**
     * Bitmap-space corners as x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left; draw maps them into mappedCorners.
     */
    private float[] corners;
    private float[] mappedCorners = new float[8];
    private Paint borderPaint = new Paint();
    private int stickerType;
    /**
     * Horizontal mirror factor, switched between 1 and -1 by flip(); draw applies it about the
     * bitmap's middle so the mirrored image covers the same box.
     */
    private int flipScale = 1;
    private int scaleIconRes = R.drawable.scale_text;
    private int deleteIconRes = R.drawable.delete_text;
    private int rotateIconRes = R.drawable.rotate_text;
    /**
     * Reused by setPivot to undo rotation and scale about a new pivot.
     */
    private Matrix inverseMatrix = new Matrix();
    private Paint bitmapPaint;
    private String text;
    private boolean fromFile;
    private boolean fillView;
    /**
     * Last color passed to a tint setter; 0 until one is called.
     */
    private int tint = 0;

    public BitmapSticker(Context context, float posX, float posY, Bitmap bitmap, boolean centered) {
        this(context, posX, posY, bitmap, centered, 0);
    }
    public BitmapSticker(Context context, float posX, float posY, Bitmap bitmap, boolean centered,int type) {
        // Asks for a square box of the same scaled size with isWide=true, so the box is then
        // reshaped to the bitmap's proportions.
        this(context, posX, posY, bitmap,AppUtils.scaledSize(70f/ DefaultScale.scale,context),AppUtils.scaledSize( 70f/ DefaultScale.scale,context),centered,type,true);
    }
    public BitmapSticker(Context context, float posX, float posY, Bitmap bitmap,float width,float height,boolean centered,int type,boolean isWide) {
        super(context);
        bitmapPaint= new Paint();
        stickerType = type;
        this.centered = centered;
        this.width =width;
        this.height =height;
        if(isWide) {
            // A bitmap no more than twice as long as it is wide keeps the requested height and
            // takes its width from the aspect ratio. For example, a 70x70 request with a 200x100
            // bitmap becomes 140x70, with handle radius 56 and handle size 28.
            if (Math.max(Math.abs((float) bitmap.getWidth() / bitmap.getHeight()), Math.abs((float) bitmap.getHeight() / bitmap.getWidth())) <= 2.0) {
                this.width = (float) bitmap.getWidth() * this.height / (float) bitmap.getHeight();
                setHandleRadius(this.width*0.4f);
                setHandleSize(this.height*0.4f);
            } else {
                // For longer bitmaps both sides first become three times the requested width, and
                // then the shorter side is cut to the aspect ratio. For example, 70 with a 300x100
                // bitmap gives 210x210 and then a height of 70.
                this.height = this.width *= 3f;
                if (bitmap.getWidth() > bitmap.getHeight())
                    this.height = (float) bitmap.getHeight() * this.width / (float) bitmap.getWidth();
                else this.width = (float) bitmap.getWidth() * this.height / (float) bitmap.getHeight();
                setHandleRadius(this.width*0.2f);
                setHandleSize(this.height*0.2f);
            }
        }
        else {
            setHandleRadius(this.width * 0.2f);
            setHandleSize(this.height * 0.2f);
        }
        // Icons are drawn scaled by 1/DefaultScale.scale, so this is half of an icon's drawn
        // width.
        padding = BitmapCache.loadCached(context, scaleIconRes).getWidth()/(DefaultScale.scale *2);
        Log.d("WatermarkOnPhoto", "EditCharacters: Extra space when creating a sticker   " +padding+"   without scaling to "+DefaultScale.scale);
        this.posX = posX;
        this.posY = posY;
        this.bitmap = bitmap;
        // Bitmap-to-box factors; the base copies are what scale(factor) multiplies during a
        // resize.
        this.scaleY = this.height / (float) this.bitmap.getHeight();
        this.scaleX = this.width / (float) this.bitmap.getWidth();
        this.baseScaleY=this.scaleY;
        this.baseScaleX=this.scaleX;

        borderPaint.setStrokeWidth(AppUtils.dpToPxInt(context,1f));
        borderPaint.setColor(0xffaf21ef);

        // Gives the corner fields axis-aligned values before the first draw replaces them with
        // transformed ones.
        computeCorners();
    }
    public boolean isSelected() {
        return isFocused();
    }
    public void computeCorners() {
        topLeftX = posX;
        topLeftY = posY;
        topRightX = posX + width;
        topRightY = posY;
        bottomRightX = posX + width;
        bottomRightY = posY + height;
        bottomLeftX = posX;
        bottomLeftY = posY + height;
        // Built from the bitmap held at call time; draw maps these pixel corners through the
        // unflipped transform.
        corners= new float[]{0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
    }

    public void setRedTint(int color){
        tint=color;
        bitmapPaint.setColorFilter(ImageColorFilters.createFilter(color,0,0,0));
     }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public void draw(Canvas canvas, Context context) {
        // When the bitmap is null, for example after recycleBitmap, nothing is drawn and the
        // corner fields keep their previous values.
        if (this.bitmap == null) {
            return;
        }
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAlpha(alpha);
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        Matrix matrix = new Matrix();
        // With a pivot, the mirror is applied about the bitmap's middle after the move to
        // posX/posY, so for a 200px bitmap x=0 lands at posX+200 and x=200 at posX. Scaling about
        // posX/posY then keeps the top-left fixed. Rotation is about the box centre when centered
        // and about the pivot otherwise.
        if (hasPivot) {
            matrix.preTranslate(posX, posY);
            if (centered) {
                matrix.postScale(flipScale,1,posX + bitmap.getWidth() / 2,posY + bitmap.getHeight() / 2);
                matrix.postScale(scaleX, scaleY, posX, posY);
                matrix.postRotate(rotation, posX + width / 2, posY + height / 2);
            } else {
                matrix.postScale(flipScale,1,posX + bitmap.getWidth() / 2,posY + bitmap.getHeight() / 2);
                matrix.postScale(scaleX, scaleY, pivotX, pivotY);
                matrix.postRotate(rotation, pivotX, pivotY);
            }
        } else {
            // Without a pivot the whole transform is built at the origin and translated last.
            // Rotation is therefore about the box centre for centered stickers and about the
            // top-left corner otherwise.
            if (centered) {
                matrix.preScale(flipScale,1,bitmap.getWidth()/2,bitmap.getHeight()/2);
                matrix.postScale(scaleX, scaleY);
                matrix.postRotate(rotation, width / 2, height / 2);
            }
            else {
                matrix.preScale(flipScale,1,bitmap.getWidth()/2,bitmap.getHeight()/2);
                matrix.postScale(scaleX, scaleY);
                matrix.postRotate(rotation);
                Log.d("Name Art", "draw: "+scaleX+"  "+scaleY);
            }
            matrix.postTranslate(posX, posY);
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        // Same transform without the flip, used to locate the bitmap's corners on screen
        Matrix matrix1 = new Matrix();
        if (hasPivot) {
            matrix1.preTranslate(posX, posY);
            if (centered) {
                matrix1.preScale(scaleX, scaleY);
                matrix1.postRotate(rotation, posX + width / 2, posY + height / 2);
            } else {
                matrix1.postScale(scaleX, scaleY, pivotX, pivotY);
                matrix1.postRotate(rotation, pivotX, pivotY);
            }
        } else {
            if (centered) {
                matrix1.preScale(scaleX, scaleY);
                matrix1.postRotate(rotation, width / 2, height / 2);
            }
            else {
                matrix1.preScale(scaleX, scaleY);
                matrix1.postRotate(rotation);
            }
            matrix1.postTranslate(posX, posY);
        }
        // These mapped corners feed the border path below and are also read by hit-testing and
        // resetPivot, so they follow the last draw rather than the latest field changes.
        matrix1.mapPoints(mappedCorners,corners);
        topLeftX = mappedCorners[0];
        topLeftY = mappedCorners[1];
        topRightX = mappedCorners[2];
        topRightY = mappedCorners[3];
        bottomRightX = mappedCorners[4];
        bottomRightY = mappedCorners[5];
        bottomLeftX = mappedCorners[6];
        bottomLeftY = mappedCorners[7];
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border and icons appear only for centered stickers.
        if (showControls) {
            matrix1.reset();
            if (centered) {
                Path path=new Path();
                path.moveTo(topLeftX,topLeftY);
                path.lineTo(topRightX,topRightY);
                path.lineTo(bottomRightX,bottomRightY);
                path.lineTo(bottomLeftX,bottomLeftY);
                path.lineTo(topLeftX,topLeftY);


                canvas.drawPath(path,borderPaint);

                Bitmap scaleIcon = BitmapCache.loadCached(context, scaleIconRes);
                Bitmap rotateIcon = BitmapCache.loadCached(context, rotateIconRes);
                Bitmap deleteIcon = BitmapCache.loadCached(context, deleteIconRes);
                matrix = new Matrix();
                // Each icon is shifted so its centre sits on its corner, turned with the sticker
                // about that corner, then shrunk by 1/DefaultScale.scale about the same corner so
                // the centre stays in place. The scale icon goes at bottom-right, rotate at
                // top-right and delete at top-left.
                matrix.preTranslate(bottomRightX - (scaleIcon.getWidth() >> 1), bottomRightY - (scaleIcon.getHeight() >> 1));
                matrix.postRotate(rotation, bottomRightX, bottomRightY);
                matrix.postScale(1f/DefaultScale.scale,1f/DefaultScale.scale,bottomRightX,bottomRightY);
                canvas.drawBitmap(scaleIcon, matrix, null);
                matrix.reset();
                matrix.preTranslate(topRightX - (rotateIcon.getWidth() >> 1), topRightY - (rotateIcon.getHeight() >> 1));
                matrix.postRotate(rotation, topRightX, topRightY);
                matrix.postScale(1f/DefaultScale.scale,1f/DefaultScale.scale,topRightX,topRightY);
                canvas.drawBitmap(rotateIcon, matrix, null);
                matrix.reset();
                matrix.preTranslate(topLeftX - (deleteIcon.getWidth() >> 1), topLeftY - (deleteIcon.getHeight() >> 1));
                matrix.postRotate(rotation, topLeftX, topLeftY);
                matrix.postScale(1f/DefaultScale.scale,1f/DefaultScale.scale,topLeftX,topLeftY);
                canvas.drawBitmap(deleteIcon, matrix, null);
            }
        }
    }
    public void setText(String text) {
        this.text = text;
    }
    @Override
    public void setHeightScale(float f) {
        super.setHeightScale(f);
        // Resets the base so that later scale(factor) calls start from this height.
        scaleY = height / (float) bitmap.getHeight();
        baseScaleY=scaleY;
    }
    @Override
    protected void setPivot(float pivotX, float pivotY) {
        super.setPivot(pivotX, pivotY);
        // Centered stickers keep posX/posY; only the superclass sees the new pivot.
        if (centered) return;
        inverseMatrix.reset();
        float[] dst=new float[2];
        // Undoes draw's rotation and scale about the new pivot, with 360-rotation as the reverse
        // turn. This maps the last drawn top-left back to the posX/posY that keeps the sticker in
        // place when draw next scales and rotates about this pivot.
        inverseMatrix.preRotate(360-rotation,pivotX,pivotY);
        inverseMatrix.postScale(1/scaleX,1/scaleY,pivotX,pivotY);
        inverseMatrix.mapPoints(dst,new float[]{topLeftX, topLeftY});
        posX=dst[0];
        posY=dst[1];
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }
    public void setBlueTint(int color){
        this.tint=color;
        bitmapPaint.setColorFilter(ImageColorFilters.createFilter(0,0,0,color));
    }
    public void applyTint(int color) {
        this.tint = color;
        // Rotatable types get the filter with the color in the last argument and the others get it
        // in the first; both setters record it in tint.
        if(AppUtils.isRotatableType(stickerType))
            setBlueTint(color);
        else
            setRedTint(color);
    }

    public boolean containsPoint(float x, float y) {
        if (this.hidden) {
            return false;
        }
        // Hit within the sticker's area widened by the icon padding, handles included
        float paddedArea = (width + padding) * (height + padding);
        // The squared distance from the centre is compared with the product of the padded sides.
        // For example, a 100x60 box with padding 10 accepts values up to 110*70=7700.
        double distanceSquared = distanceSquared(x, y);
        if (distanceSquared<=paddedArea){
            return true;
        }
        return false;
    }
    @Override
    public void scale(float factor) {
        // Goes through the superclass setters because this class's overrides would overwrite
        // baseScaleX/Y and make repeated calls during one gesture compound. For example,
        // baseScaleX 0.7 on a 200px bitmap with factor 1.5 gives width 210 and scaleX 1.05.
        super.setWidthScale(baseScaleX * bitmap.getWidth() *factor);
        super.setHeightScale(baseScaleY * bitmap.getHeight()*factor);
        scaleX = this.width / (float) bitmap.getWidth();
        scaleY = this.height / (float) bitmap.getHeight();

    }

    public void setFlipScale(int flipScale) {
        this.flipScale = flipScale;
    }

    @Override
    public void setWidthScale(float f) {
        super.setWidthScale(f);
        scaleX = width / (float) bitmap.getWidth();
        baseScaleX=scaleX;
    }
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setHandleSize(float size){
        handleSize=size;
    }
    public void setHandleRadius(float radius){
        handleRadius=radius;
    }

    public void scaleAll(float factor) {
        // Scales the geometry uniformly, leaving base scales, handle sizes and corner fields as
        // they are; the next draw refreshes the corners.
        scaleX = scaleX * factor;
        scaleY = scaleY * factor;
        posX = posX * factor;
        posY = posY * factor;
        width = width * factor;
        height = height * factor;
        pivotX = pivotX * factor;
        pivotY = pivotY * factor;
    }
    @Override
    protected void resetPivot() {
        // For free stickers the position becomes the last drawn top-left and the pivot 0,0;
        // centered stickers are left unchanged.
        if (centered) return;
        pivotX = 0;
        pivotY = 0;
        posX = topLeftX;
        posY = topLeftY;
    }
    public void recycleBitmap() {
        if (bitmap != null) {
            // Nulling the field after recycling makes draw skip this sticker instead of drawing a
            // recycled bitmap.
            bitmap.recycle();
            bitmap=null;
        }
    }

    public void flip() {
        // Starting from 1, this alternates between 1 and -1.
        flipScale=-flipScale;
    }

     public Bitmap getBitmap() {
        return bitmap;
     }

     public String getText() {
        return text;
     }

     public int getTint() {
        return tint;
     }

     public int getFlipScale() {
        return flipScale;
     }

     public float getHandleSize() {
        return handleSize;
     }
     public float getHandleRadius() {
        return handleRadius;
     }

     public int getAlpha() {
        return alpha;
     }
     public int getStickerType() {
        return stickerType;
     }

    /** Set for a sticker decoded from an image file (its path in text), not from a resource. */
    public void setFromFile(boolean fromFile) {
        this.fromFile = fromFile;
    }

    public boolean isFromFile() {
        return fromFile;
    }

    /** A fill-view sticker is refit to the view's measured size on each draw. */
    public void setFillView(boolean fillView) {
        this.fillView = fillView;
    }

    public boolean isFillView() {
        return fillView;
    }
}
