/*
 * Makes each pixel gray by writing its luminance into red, green and blue, keeping alpha.
 */
package com.welvotec.pocketbooth.filters;

public final class GrayscaleFilter extends PixelFilter {
    @Override
    final int filterPixel(int pixel) {
        int gray = luminance(pixel);
        
        // All components are the same
        return (gray | (gray << 16) | (pixel & 0xff000000) | (gray << 8));
    }
}
