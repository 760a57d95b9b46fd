/*
 * Shows a single line of text as a movable overlay whose posX/posY is the text's centre and whose
 * size is the paint's measured text plus padding. The constructor sets a default size and places
 * the text at a random offset within the given area. Each draw first recomputes the four rotated
 * corners in updateCorners, then lays the characters along the bottom edge so they follow the
 * rotation. When controls are shown, it also strokes the outline and places three icons on the
 * corners. Resizing expects startDrag before scale(factor), since scale multiplies the text size
 * captured there.
 */
package com.galnotor.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.util.Log;

import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.gallery.BitmapCache;
import com.galnotor.watermark.gallery.StickerConstants;

import java.util.Random;

public class TextSticker extends OverlayItem {
    private int alpha = 255;
    private String fontPath;
    private String text;
    private float textSize;
    private float shadowRadius = 0;
    private int shadowColor;
    private int textColor;
    private int outlineColor = Color.WHITE;
    private int secondaryColor = Color.WHITE;
    private float padding;
    private Paint textPaint;
    private int scaleIconRes = R.drawable.scale_text;
    private int deleteIconRes = R.drawable.delete_text;
    private int rotateIconRes = R.drawable.rotate_text;
    /**
     * Needed later for asset fonts, the minimum text size and the icon cache.
     */
    private Context context;

    public TextSticker(String text, int areaWidth, int areaHeight, Context context) {
        super(context);
        this.context = context;
        Random random = new Random();
        textPaint = new Paint();
        this.text = text;
        // The size is set on the paint now because the placement below measures the text with it.
        this.textSize = AppUtils.scaledSize(10f, context)*2;
        textPaint.setTextSize(this.textSize);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        // Horizontal offset: text wider than the area gets a random shift below 40dp plus half its
        // width. Otherwise it gets a random value from 0 to |area - textWidth + 2| plus half the
        // width; for example, an area of 500 and text of 120 give 60 to 442.
        if (areaWidth < (int) textPaint.measureText(text)) {
            this.posX += random.nextInt(AppUtils.dpToPxInt(context,40)) + (this.textPaint.measureText(text) / 2.0f);
        } else {
            this.posX =this.posX+(float) random.nextInt(Math.abs(areaWidth - ((int) this.textPaint.measureText(text)) + 2) + 1) + (float) ((int) (this.textPaint.measureText(text) / 2.0f));
        }
        // Vertical offset: a positive area shorter than the text size gives a random value below
        // areaHeight. Otherwise it is half the text size plus a random value from 0 to size+1; for
        // example, size 40 gives 20 to 61.
        if (areaHeight < ((int) this.textPaint.getTextSize()) && areaHeight > 0) {
            this.posY =this.posY+random.nextInt(areaHeight);
        } else {
            this.posY =this.posY+(float) ((int) (this.textPaint.getTextSize() / 2.0f)) + random.nextInt(Math.abs((int) (this.textPaint.getTextSize() + 2.0f)));
        }
        this.textColor = Color.BLACK;
        padding = AppUtils.scaledSize(5f, context);
    }


    @Override
    public float getTextHeight() {
        // Truncated to whole pixels and based on the paint's current size and typeface.
        return (float) ((int) this.textPaint.getTextSize());
    }

    @Override
    public float getTextWidth() {
        return (float) ((int) this.textPaint.measureText(this.text));
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void draw(Canvas canvas, Context context) {
        // The size goes onto the paint before updateCorners, which measures the text with it.
        this.textPaint.setTextSize(textSize);
        this.textPaint.setAntiAlias(true);
        updateCorners();
        Path path = new Path();
        // The baseline runs along the rotated bottom edge, so the text follows the rotation.
        path.moveTo(bottomLeftX, bottomLeftY);
        path.lineTo(bottomRightX, bottomRightY);
        Log.d("shadow radious", "" + shadowRadius);
        // Zero offsets make the shadow a blur around the glyphs.
        this.textPaint.setShadowLayer(shadowRadius, 0.0f, 0.0f, shadowColor);

        this.textPaint.setColor(this.textColor);

        // Alpha is set after setColor, which replaces the paint's alpha with the color's.
        this.textPaint.setAlpha(alpha);
        float textHeight = getTextHeight();
        float ascent = (this.textPaint.ascent() + this.textPaint.descent()) / 2.0f;
        float descent = (this.textPaint.ascent() + this.textPaint.descent()) / 2.0f;
        drawTextOnPath(canvas, path, this.text, textPaint);
        if (showControls) {
            // The text paint doubles as the border paint; the next draw resets its color, and its
            // style is set back after the icons.
            this.textPaint.setStyle(Paint.Style.STROKE);

            path.reset();
            path.moveTo(topLeftX,topLeftY);
            path.lineTo(topRightX,topRightY);
            path.lineTo(bottomRightX,bottomRightY);
            path.lineTo(bottomLeftX,bottomLeftY);
            path.lineTo(topLeftX,topLeftY);
            this.textPaint.setColor(0xffaf21ef);

            canvas.drawPath(path,textPaint);
            Bitmap delete = BitmapCache.loadCached(context, deleteIconRes);
            Bitmap scale = BitmapCache.loadCached(context, scaleIconRes);
            Bitmap rotate = BitmapCache.loadCached(context, rotateIconRes);
            Matrix matrix = new Matrix();

            // Each icon is centred on a corner by half-size offsets and turned with the text about
            // that corner; unlike image stickers, these icons are not rescaled.
            matrix.preTranslate(topLeftX - (delete.getWidth() >> 1), topLeftY - (delete.getHeight() >> 1));
            matrix.postRotate(rotation, topLeftX, topLeftY);
            canvas.drawBitmap(delete, matrix, null);

            matrix.reset();
            matrix.preTranslate(topRightX - (scale.getWidth() >> 1), topRightY  - (scale.getHeight() >> 1));
            matrix.postRotate(rotation, topRightX, topRightY);
            canvas.drawBitmap(rotate, matrix, null);

            matrix.reset();
            matrix.preTranslate(bottomRightX - (rotate.getWidth() >> 1) , bottomRightY - (rotate.getHeight() >> 1));
            matrix.postRotate(rotation, bottomRightX, bottomRightY);
            canvas.drawBitmap(scale, matrix, null);


            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    // Draws the text one character at a time along the path, rotated to the path's tangent
    private void drawTextOnPath(Canvas canvas, Path path, String str, Paint paint) {
        // Empty or whitespace-only strings draw nothing.
        if (str.trim().length() <= 0) {
            return;
        }
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float offset = 0.0f;
        float[] pos = {0.0f, 0.0f};
        float[] tan = {0.0f, 0.0f};
        float distance = 0.0f;
        for (int i = 0; i < str.length(); i++) {
            // Each character sits where the running advance falls on the path and is rotated to
            // the tangent's angle in degrees. PathMeasure pins distances past the end to the
            // path's last point.
            pathMeasure.getPosTan(distance, pos, tan);
            float angle = (float) ((Math.atan2(tan[1], tan[0]) * 180.0d) / Math.PI);
            canvas.save();
            // offset is 0, so this moves to the path point and rotates about it.
            canvas.translate(pos[0] - offset, pos[1] - offset);
            canvas.rotate(angle, offset, offset);
            float textHeight = (getTextHeight() + paint.ascent()) + (paint.descent() / 2.0f);
            float ascent = (paint.ascent() + paint.descent()) / 2.0f;
            // White text is drawn with a palette color chosen by character index; for example,
            // with four colors the sixth character (i=5) takes index 1.
            if (this.textColor == Color.WHITE) {
                paint.setColor(StickerConstants.stickerColors[i % StickerConstants.stickerColors.length]);
            }
            // Starting at padding/2 leaves half the padding on each side, and placing the baseline
            // one descent above the path makes descenders end on the bottom edge.
            canvas.drawText("" + str.charAt(i), this.padding / 2.0f, -paint.descent(), paint);
            canvas.restore();
            // Advances by this character's own measured width.
            distance += paint.measureText("" + str.charAt(i));
        }
    }

    public void setText(String str) {
        this.text = str;
    }

    public void setSecondaryColor(int color) {
        this.secondaryColor = color;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
        if (fontPath != null) {
            // Loads the typeface from assets on each call; null returns the paint to the default
            // typeface.
            Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), fontPath);
            this.textPaint.setTypeface(typeface);
            return;
        }
        this.textPaint.setTypeface(null);
    }

    public void setOutlineColor(int color) {
        this.outlineColor = color;
    }

    public boolean containsPoint(float x, float y) {
        if (this.hidden) {
            return false;
        }
        // The hit box is the text width and the text size, each plus padding, 2px and half the
        // scale icon, compared with the squared distance from the centre. For example, text 100,
        // size 40, padding 10 and half icon 16 give 128*68=8704.
        int width =(int) ((textPaint.measureText(text)+padding) );
        int height = (int) ((textPaint.getTextSize()+padding) );
        int halfIcon=BitmapCache.loadCached(context,scaleIconRes).getWidth()/2;
        return distanceSquared(x, y) <= (width+2+halfIcon)*(height+2+halfIcon);
    }

    @Override
    void scale(float factor) {
        // setTextSize ignores results below the scaled minimum, so shrinking stops at the last
        // accepted size; for example, base 40 with factor 0.2 asks for 8.
        setTextSize(this.baseScaleX * factor);
    }

    /** For text the base that scale(factor) multiplies is the text size. */
    @Override
    public void startDrag() {
        this.baseScaleX = this.textSize;
    }

    /** The text's position is its centre. */
    public void setCenterX(float x) {
        this.posX = x;
    }

    public void setCenterY(float y) {
        this.posY = y;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    public void setShadowRadius(float f) {
        this.shadowRadius = f;
        // Capped at 20; smaller values pass unchanged.
        if (this.shadowRadius > 20.0f) {
            this.shadowRadius = 20.0f;
        }
    }

    public void setTextSize(float textSize) {
        // Values under the scaled 10-unit minimum are dropped, leaving the size as it was.
        if (textSize >= AppUtils.scaledSize(10.0f, context)) {
            this.textSize = textSize;
        }
    }

    public void scaleAll(float factor) {
        // Position, pivot and padding scale with the size so the layout keeps its proportions;
        // rotation is unchanged.
        this.textSize = (this.textSize * factor);
        this.posX = (this.posX * factor);
        this.posY = (this.posY * factor);
        this.pivotX = (this.pivotX * factor);
        this.pivotY = (this.pivotY * factor);
        this.padding = (this.padding * factor);
    }

    public void updateCorners() {
        // Box size in whole pixels: the text width or text size, plus padding.
        int width = (int) (textPaint.measureText(text) + this.padding );
        int height = (int) (textPaint.getTextSize() + this.padding );
        // All four corners start at the centre and are moved out by the half-diagonal below.
        topLeftX = posX;
        topLeftY = posY;
        topRightX = posX;
        topRightY = posY;
        bottomRightX = posX;
        bottomRightY = posY;
        bottomLeftX = posX;
        bottomLeftY = posY;
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        // atan is the diagonal's angle from vertical in degrees and sqrt is the half-diagonal; for
        // example, a 100x60 box gives 59.04 degrees and 58.
        double atan = (Math.atan(halfWidth / halfHeight) * 180.0d) / Math.PI;
        int sqrt = ((int) Math.sqrt((double) ((width * width) + (height * height)))) >> 1;

        // The angle is negated and converted to radians. For rotation 0 the 100x60 box gives sin
        // -49.7 and cos 29.9, putting top-right 49.7 right of and 29.9 above the centre.
        float sin = (float) (((double) sqrt) * Math.sin(((double) (rotation + atan)) * -0.017453293d));
        float cos = (float) (((double) sqrt) * Math.cos(((double) (rotation + atan)) * -0.017453293d));
        topRightX -= sin;
        topRightY -= cos;
        // Adding 180 degrees points at the opposite corner, bottom-left.
        float sin2 = (float) (((double) sqrt) * Math.sin((((double) (rotation + atan)) + 180.0d) * -0.017453293d));
        float cos2 = (float) (((double) sqrt) * Math.cos((((double) (rotation + atan)) + 180.0d) * -0.017453293d));
        bottomLeftX -= sin2;
        bottomLeftY -= cos2;
        // The other diagonal uses the angle from horizontal plus 90 and 270 degrees; for 100x60 at
        // rotation 0, the +90 case moves bottom-right 49.7 right and 29.9 down.
        double atan2 = (Math.atan(halfHeight / halfWidth) * 180.0d) / Math.PI;
        float sin3 = (float) (((double) sqrt) * Math.sin((((double) (rotation + atan2)) + 90.0d) * -0.017453293d));
        float cos3 = (float) (((double) sqrt) * Math.cos((((double) (rotation + atan2)) + 90.0d) * -0.017453293d));
        bottomRightX -= sin3;
        bottomRightY -= cos3;
        float sin4 = (float) (((double) sqrt) * Math.sin((((double) (rotation + atan2)) + 270.0d) * -0.017453293d));
        float cos4 = (float) (((double) sqrt) * Math.cos((((double) (rotation + atan2)) + 270.0d) * -0.017453293d));
        topLeftX -= sin4;
        topLeftY -= cos4;

    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getSecondaryColor() {
        return this.secondaryColor;
    }

    public int getOutlineColor() {
        return this.outlineColor;
    }

    public String getFontPath() {
        return this.fontPath;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public int getShadowColor() {
        return this.shadowColor;
    }

    public float getShadowRadius() {
        return this.shadowRadius;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public String getText() {
        return this.text;
    }
}
