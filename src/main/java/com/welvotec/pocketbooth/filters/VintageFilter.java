/*
 * Gives a photo an old look by making it gray first, then stretching it with 1.15 contrast around
 * its average luminance.
 */
package com.welvotec.pocketbooth.filters;

import android.graphics.Bitmap;

public final class VintageFilter extends Filter {
    
    protected float contrast = 1.15f;

    @Override
    public final void apply(Bitmap src) {
        // Apply Grayscale, then Contrast
        new GrayscaleFilter().apply(src);
        new ContrastFilter(contrast).apply(src);
    }
}
