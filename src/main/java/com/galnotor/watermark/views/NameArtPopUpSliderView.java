/*
 * A horizontal slider drawn entirely in onDraw: a grey track, a coloured progress line from the
 * left end to the thumb, and a round thumb. Its state is a single position from 0 to 100, which
 * setThumb clamps and stores. A touch event of any kind turns its x into a position through
 * setThumb and then hands the clamped value to the listener. The track and progress paints are
 * protected so that a subclass can restyle them. The colorize subclass does this by hiding the
 * progress line and putting a hue gradient on the track.
 */
package com.galnotor.watermark.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.watermark.listeners.SliderListener;

/**
 * A horizontal slider whose thumb stands at a position of 0 (left) to 100 (right). A drag moves
 * the thumb and reports each position; setThumb moves it without a report.
 */
public class NameArtPopUpSliderView extends View {
    protected final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels (10 dp). It is also how far the track is inset from each side, so the
     * whole thumb stays inside the view at 0 and at 100. With density 2 it is 20 px, and the track
     * strokes are half that, 10 px.
     */
    private final float radius;
    /**
     * Always kept between 0 and 100, because setThumb is the only place that writes it.
     */
    private float position;
    private SliderListener listener;

    public NameArtPopUpSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(radius / 2);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF1E88E5);
        progressPaint.setStrokeWidth(radius / 2);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(0xFF0D47A1);
    }

    public void setThumb(float position) {
        // Out-of-range input is pinned to the ends, so a drag past either edge stops the thumb at
        // 0 or 100 instead of drawing it outside the track.
        this.position = Math.max(0, Math.min(100, position));
        invalidate();
    }

    public void setOnPositionChangeListener(SliderListener listener) {
        this.listener = listener;
    }

    private float thumbX() {
        // Maps 0..100 onto [radius, width - radius]. For example, width 240 and radius 20 with
        // position 50 gives 20 + 200 * 50 / 100 = 120, the centre.
        return radius + (getWidth() - 2 * radius) * position / 100f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The whole track comes first and the progress line is drawn over its left part, so the
        // left part shows the progress colour.
        canvas.drawLine(radius, y, getWidth() - radius, y, trackPaint);
        canvas.drawLine(radius, y, thumbX(), y, progressPaint);
        canvas.drawCircle(thumbX(), y, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A drag along the slider must not scroll the pager or list that holds it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The inverse of thumbX. With width 240 and radius 20, x = 170 gives (150) * 100 / 200 =
        // 75, and x = 0 gives -10, which is clamped to 0. Down, move and up events all pass
        // through here, so even a single tap moves the thumb.
        setThumb((event.getX() - radius) * 100f / (getWidth() - 2 * radius));
        if (listener != null) {
            // The clamped value is reported, never the raw one taken from x. Nothing is reported
            // while no listener is set.
            listener.onPositionChanged(position);
        }
        // Consuming every event, including ACTION_DOWN, is what lets this view receive the moves
        // and the up that follow.
        return true;
    }
}
