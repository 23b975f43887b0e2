package com.welvotec.pocketbooth.filters;

import android.graphics.Bitmap;

/**
 * Stretches each colour channel away from the image's average luminance.
 */
public final class ContrastFilter extends Filter {
    protected int amount;
    
    /**
     * Fixed-point factor for the >> 8 below. With 1.15 it becomes 293.
     */
    public ContrastFilter(float amount) {
        this.amount = (int)(255f * amount);
    }
    
    @Override
    public final void apply(Bitmap src) {
        int[] line = new int[src.getWidth()];
        int width = src.getWidth();
        int height = src.getHeight();

        // average luminance
        int avgLum = 0;
        // A first full pass is needed because the average must be known before any pixel is
        // changed.
        for (int i = 0; i < height; i++) {
            src.getPixels(line, 0, width, 0, i, width, 1);
            for (int j = 0; j < width; j++) {
                avgLum = avgLum + luminance(line[j]);
            }
        }
        avgLum /= (src.getWidth() * src.getHeight());

        int temp;
        for (int y = 0; y < height; y++) {
            src.getPixels(line, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                // k 0, 1, 2 address blue, green and red. Alpha is never touched.
                for (int k = 0; k < 3; k++) {
                    // get the color value
                    temp = ((line[x] >> (k * 8)) & 0xFF);

                    // subtract average luminance from channel, then
                    // multiply by strength of contrast.
                    // Shift back into byte range and add luminance back in.
                    temp = ((temp - avgLum) * amount) >> 8;
                    // Channel 200, average 100 and amount 293 give (100*293 >> 8) + 100 = 214.
                    temp += avgLum;

                    // Clamp the value and put it back into its channel
                    line[x] = clamp(temp) << (k * 8) | (line[x] & ~(0xFF << (k * 8)));
                }
            }
            src.setPixels(line, 0, width, 0, y, width, 1);
        }
    }
}
