package com.galnotor.watermark;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of the items placed on a WatermarkView or a frame view: position, size, rotation, pivot,
 * the four corners on screen and the one selection, focus and lock state. The delete, rotate and
 * scale handles sit on the top-left, top-right and bottom-right corners. handleTouch turns a
 * two-finger gesture into a scale and rotation about the fingers' midpoint; the views move the
 * item and work the handles with one finger.
 */
public abstract class OverlayItem {
    protected float posX, posY;
    protected float width, height;
    protected float scaleX = 1, scaleY = 1, baseScaleX = 1, baseScaleY = 1;
    protected float rotation;
    protected boolean centered;
    protected boolean hasPivot;
    protected float pivotX, pivotY;
    protected float topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY;
    protected float handleRadius, handleSize;
    /** Set while the item is selected; the subclasses then draw the border and handles. */
    protected boolean showControls;
    protected boolean hidden;
    /** A locked item can still be selected and deleted, but not moved, scaled or rotated. */
    public boolean locked;
    private boolean focused;
    private double startSpan, startAngle;
    private float startRotation;

    public OverlayItem(Context context) {
    }

    /** Sets the size to factor times the size that startDrag recorded. */
    abstract void scale(float factor);

    public float getTextHeight() {
        return height;
    }

    public float getTextWidth() {
        return width;
    }

    public void setWidthScale(float width) {
        this.width = width;
    }

    public void setHeightScale(float height) {
        this.height = height;
    }

    /** The width in whole pixels, as saved for a restore. */
    public int getWidthScale() {
        return Math.round(width);
    }

    protected void setPivot(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        hasPivot = true;
    }

    protected void resetPivot() {
        pivotX = 0;
        pivotY = 0;
    }

    /** Squared distance from the item's centre, the middle of its on-screen diagonal. */
    protected double distanceSquared(float x, float y) {
        double dx = x - (topLeftX + bottomRightX) / 2;
        double dy = y - (topLeftY + bottomRightY) / 2;
        return dx * dx + dy * dy;
    }

    /** Records the current size as the base that scale(factor) multiplies. */
    public void startDrag() {
        baseScaleX = scaleX;
        baseScaleY = scaleY;
    }

    /**
     * A second finger starts a pinch about the two fingers' midpoint: moving them apart scales
     * the item, turning them rotates it. Lifting a finger ends the pinch. Locked items ignore it.
     */
    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2 && !locked) {
                    startSpan = span(event);
                    startAngle = angle(event);
                    startRotation = rotation;
                    startDrag();
                    setPivot((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && hasPivot && startSpan > 0) {
                    scale((float) (span(event) / startSpan));
                    setRotation(startRotation + (float) Math.toDegrees(angle(event) - startAngle));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hasPivot) {
                    resetPivot();
                    hasPivot = false;
                }
                break;
        }
    }

    private static double span(MotionEvent event) {
        return Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static double angle(MotionEvent event) {
        return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }

    public void setSelected(boolean selected) {
        setFocused(selected);
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        showControls = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    public void setX(float x) {
        posX = x;
    }

    public void setY(float y) {
        posY = y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getDeleteX() {
        return topLeftX;
    }

    public float getDeleteY() {
        return topLeftY;
    }

    public float getRotateX() {
        return topRightX;
    }

    public float getRotateY() {
        return topRightY;
    }

    public float getScaleX() {
        return bottomRightX;
    }

    public float getScaleY() {
        return bottomRightY;
    }

    public float getCornerX() {
        return bottomLeftX;
    }

    public float getCornerY() {
        return bottomLeftY;
    }
}
