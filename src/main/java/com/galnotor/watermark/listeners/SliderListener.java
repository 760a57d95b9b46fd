package com.galnotor.watermark.listeners;

public interface SliderListener {
    /**
     * The thumb's position, 0 to 100.
     */
    void onPositionChanged(float position);
}
