/*
 * Applies a per-pixel function to a bitmap in place, one row at a time. Each row is read into a
 * reused buffer, every pixel goes through filterPixel, and the row is written back to the bitmap.
 */
package com.welvotec.pocketbooth.filters;

import android.graphics.Bitmap;

public abstract class PixelFilter extends Filter {

    @Override
    public final void apply(Bitmap src) {
        int[] row = new int[src.getWidth()];
        
        int width = src.getWidth();
        int height = src.getHeight();
        for (int i = 0; i < height; i++) {
            src.getPixels(row, 0, width, 0, i, width, 1);
            for (int j = 0; j < width; j++) {
                row[j] = filterPixel(row[j]);
            }
            src.setPixels(row, 0, width, 0, i, width, 1);
        }
    }

    abstract int filterPixel(int pixel);
}
