/*
 * Builds an Android colour filter by chaining 5x5 colour matrices for hue, contrast, brightness
 * and saturation. Each apply method clamps its value to a symmetric range and does nothing at
 * zero. Otherwise it post-concatenates its own matrix onto the one passed in, so a call made later
 * acts on the colours after the earlier ones.
 */
package com.galnotor.watermark.gallery;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ImageColorFilters {

    /**
     * Contrast factors indexed by a positive contrast value. The table has 101 entries, index 0 to
     * 100, rising from 0 to 10.0, with 1.0 at index 50.
     */
    private static double [] gammaTable = new double[] {0,
            0.01, 0.02, 0.04, 0.05,
            0.06, 0.07, 0.08, 0.1,
            0.11, 0.12, 0.14, 0.15,
            0.16, 0.17, 0.18, 0.2,
            0.21, 0.22, 0.24, 0.25,
            0.27, 0.28, 0.3, 0.32,
            0.34, 0.36, 0.38, 0.4,
            0.42, 0.44, 0.46, 0.48,
            0.5, 0.53, 0.56, 0.59,
            0.62, 0.65, 0.68, 0.71,
            0.74, 0.77, 0.8, 0.83,
            0.86, 0.89, 0.92, 0.95,
            0.98, 1.0, 1.06, 1.12,
            1.18, 1.24, 1.3, 1.36,
            1.42, 1.48, 1.54, 1.6,
            1.66, 1.72, 1.78, 1.84,
            1.9, 1.96, 2.0, 2.12,
            2.25, 2.37, 2.5, 2.62,
            2.75, 2.87, 3.0, 3.2,
            3.4, 3.6, 3.8, 4.0,
            4.3, 4.7, 4.9, 5.0,
            5.5, 6.0, 6.5, 6.8,
            7.0, 7.3, 7.5, 7.8,
            8.0, 8.4, 8.7, 9.0,
            9.4, 9.6, 9.8, 10.0};

    /**
     * Limits value to the range -max..max; for example clamp(150, 100) gives 100 and clamp(-150,
     * 100) gives -100.
     */
    protected static float clamp(float value, float max) {
        return Math.min(max, Math.max(-max, value));
    }
    public static ColorFilter createFilter(int brightness, int contrast, int saturation, int hue) {
        // The order matters because matrix products don't commute: hue acts on the colours first
        // and saturation last, and a zero argument leaves its step out.
        ColorMatrix matrix = new ColorMatrix();
        applyHue(matrix, hue);
        applyContrast(matrix, contrast);
        applyBrightness(matrix, brightness);
        applySaturation(matrix, saturation);

        return new ColorMatrixColorFilter(matrix);
    }

    public static void applyBrightness(ColorMatrix cm, float brightness) {
        brightness = clamp(brightness,100);

        if (brightness == 0) {
            return;
        }

        // Adds the clamped brightness to the red, green and blue offsets; for example 30 raises
        // every channel by 30 and leaves alpha alone.
        cm.postConcat(new ColorMatrix(new float [] {
                1,0,0,0, brightness,
                0,1,0,0, brightness,
                0,0,1,0, brightness,
                0,0,0,1, 0,
                0,0,0,0, 1
        }));
    }
    public static void applyContrast(ColorMatrix cm, int contrast) {
        contrast = (int) clamp(contrast,100);

        if (contrast == 0) {
            return;
        }

        float x;
        if (contrast < 0) {
            // Negative contrast maps linearly to a factor between -0.01 and -1.
            x = contrast / 100.0f;
        }
        else {
            float fraction = contrast % 1;
            if (fraction == 0) {
                x = (float) gammaTable[contrast];
            }
            else {
                x = (float)gammaTable[contrast << 0] * (1-fraction) + (float) gammaTable[(contrast + 1) << 0] * fraction; // use linear interpolation for more granularity
            }
        }
        // The factor becomes a scale of x/127 and an offset of 0.5*(127-x). Contrast 50 gives
        // factor 1.0 and x 254, so each channel is doubled and shifted by -63.5. Contrast -100
        // gives x 0, turning every channel into 63.5.
        x = x * 127 + 127;

        cm.postConcat(new ColorMatrix(new float[] {
                x/127, 0, 0, 0, 0.5f*(127-x),
                0, x/127, 0, 0, 0.5f*(127-x),
                0, 0, x/127, 0, 0.5f*(127-x),
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        }));
    }
    public static void applyHue(ColorMatrix cm, float hue) {
        // hue in degrees, converted to radians
        hue = clamp(hue,180) / 180 * 3.1415927f;

        if (hue == 0) {
            return;
        }

        // Rotates colours around the grey axis using luminance weights that sum to 1. Every row
        // sums to 1 for any angle, so greys stay unchanged; 90 degrees gives cos 0 and sin 1.
        float cosVal = (float) Math.cos(hue);
        float sinVal = (float) Math.sin(hue);
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        cm.postConcat(new ColorMatrix(new float[] {
                lumR+cosVal*(1-lumR)+sinVal*(-lumR),lumG+cosVal*(-lumG)+sinVal*(-lumG),lumB+cosVal*(-lumB)+sinVal*(1-lumB),0,0,
                lumR+cosVal*(-lumR)+sinVal*(0.143f),lumG+cosVal*(1-lumG)+sinVal*(0.14f),lumB+cosVal*(-lumB)+sinVal*(-0.283f),0,0,
                lumR+cosVal*(-lumR)+sinVal*(-(1-lumR)),lumG+cosVal*(-lumG)+sinVal*(lumG),lumB+cosVal*(1-lumB)+sinVal*(lumB),0,0,
                0,0,0,1,0,
                0,0,0,0,1
        }));
    }


    public static void applySaturation(ColorMatrix cm, float saturation) {
        saturation = clamp(saturation,100);

        if (saturation == 0) {
            return;
        }

        // Positive values raise saturation three times as fast as negative ones lower it: 100
        // gives x 4, 50 gives 2.5, and -100 gives 0. At 0 every row equals the luminance weights
        // and the image turns grey.
        float x = 1+((saturation > 0) ? 3*saturation/100.f : saturation/100.f);
        float lumR = 0.3086f;
        float lumG = 0.6094f;
        float lumB = 0.0820f;
        cm.postConcat(new ColorMatrix(new float[] {
                lumR*(1-x)+x,lumG*(1-x),lumB*(1-x),0,0,
                lumR*(1-x),lumG*(1-x)+x,lumB*(1-x),0,0,
                lumR*(1-x),lumG*(1-x),lumB*(1-x)+x,0,0,
                0,0,0,1,0,
                0,0,0,0,1
        }));
    }


}
