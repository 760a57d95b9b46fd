/*
 * Draws a 12 by 7 grid of colours, working out each cell's colour from its column and row. It
 * outlines the chosen cell and maps each touch to a cell. The colour is reported to the listener
 * only when the touched cell changes. Drawing and touch handling share selectedCell, which stays
 * -1 until the first touch.
 */
package com.galnotor.watermark.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.watermark.listeners.ColorSelectListener;

/**
 * A palette of colour cells: a row of greys from white to black over rows of twelve hues, pale
 * to full to dark. Touching or dragging over it reports the colour under the finger.
 */
public class ColorTabview2 extends View {
    private static final int COLUMNS = 12;
    private static final int ROWS = 7;
    private final Paint paint = new Paint();
    private ColorSelectListener listener;
    /**
     * Holds -1 for no outline, otherwise row * 12 + column.
     */
    private int selectedCell = -1;

    public ColorTabview2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnView2ClickListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    private static int colorAt(int column, int row) {
        if (row == 0) {
            // Column 0 gives 255 (white) and column 11 gives 0 (black); column 6 gives 255 - 1530
            // / 11 = 255 - 139 = 116.
            int grey = 255 - column * 255 / (COLUMNS - 1);
            return Color.rgb(grey, grey, grey);
        }
        // Hue steps 30 degrees per column. Rows 1 to 3 raise saturation at full value; rows 4 to 6
        // lower value at full saturation, so row 5 gives saturation 1 and value 0.5.
        float saturation = row <= 3 ? row / 3f : 1f;
        float value = row <= 3 ? 1f : 1f - (row - 3) / 4f;
        return Color.HSVToColor(new float[]{column * 360f / COLUMNS, saturation, value});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / COLUMNS;
        float h = (float) getHeight() / ROWS;
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                paint.setColor(colorAt(column, row));
                canvas.drawRect(column * w, row * h, (column + 1) * w, (row + 1) * h, paint);
            }
        }
        if (selectedCell >= 0) {
            int column = selectedCell % COLUMNS;
            int row = selectedCell / COLUMNS;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            // The outline is white on the dark cells, rows 4 to 6 and the greys past column 6, and
            // black elsewhere.
            paint.setColor(row > 3 || row == 0 && column > COLUMNS / 2 ? Color.WHITE : Color.BLACK);
            canvas.drawRect(column * w + 1, row * h + 1, (column + 1) * w - 1, (row + 1) * h - 1, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped, so a drag past an edge still picks an edge cell; x = 250 on a 600-wide view
        // gives 250 * 12 / 600 = column 5.
        int column = Math.max(0, Math.min(COLUMNS - 1, (int) (event.getX() * COLUMNS / getWidth())));
        int row = Math.max(0, Math.min(ROWS - 1, (int) (event.getY() * ROWS / getHeight())));
        // A drag inside one cell reports its colour once.
        if (row * COLUMNS + column != selectedCell) {
            selectedCell = row * COLUMNS + column;
            invalidate();
            if (listener != null) {
                listener.onColorSelected(colorAt(column, row));
            }
        }
        // Every event is consumed, so the moves of a drag keep arriving.
        return true;
    }
}
