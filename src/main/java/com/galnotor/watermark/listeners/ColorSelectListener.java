/*
 * Receives the ARGB colour that a palette reports under the finger.
 */
package com.galnotor.watermark.listeners;

public interface ColorSelectListener {
    void onColorSelected(int color);
}
