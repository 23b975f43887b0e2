/*
 * Abstract image filter with two helpers for subclasses in this package: one turns a packed ARGB
 * pixel into a single luminance value, the other limits a computed channel to the valid range.
 */
package com.welvotec.pocketbooth.filters;

import android.graphics.Bitmap;

/**
 * Base of every image filter. apply changes the bitmap in place, so it must be mutable.
 */
public abstract class Filter {

    public abstract void apply(Bitmap src);

    /**
     * Perceptual luminance of a packed ARGB pixel, 0..255. Alpha is ignored.
     */
    static int luminance(int pixel) {
        int r = (pixel >> 16) & 0xFF;
        int g = (pixel >> 8) & 0xFF;
        int b = pixel & 0xFF;
        // The weights add to 1000, so white gives 255 and pure red gives 255 * 299 / 1000 = 76
        // after integer division.
        return (r * 299 + g * 587 + b * 114) / 1000;
    }

    /**
     * Limits a channel value to 0..255.
     */
    static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
