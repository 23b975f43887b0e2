package com.welvotec.pocketbooth.filters;

import android.graphics.Bitmap;

/**
 * Blends a tiled overlay into the image. Darker pixels take more of the overlay.
 */
public final class OverlayFilter extends Filter {
    private Bitmap overlay;
    private String logTag = "PocketBooth";
    
    public OverlayFilter(Bitmap overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void apply(Bitmap src) {
        
        // Copy the pixels from the overlay, which is tiled over the image.
        
        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();
        // The whole overlay is read once into memory and then reused for every row.
        int[] overlayPixels = new int[overlayWidth * overlayHeight];
        overlay.getPixels(overlayPixels, 0, overlayWidth, 0, 0,
            overlayWidth, overlayHeight);
        
        // The next step is to blend each pixel in src with the
        // corresponding pixel in the overlay.
        
        float vLum, sLum, intensity;
        int src_pix, over_pix, out_pix;
        
        int width = src.getWidth();
        int height = src.getHeight();
        int[] row = new int[width];
        for (int i = 0; i < height; i++) {
            src.getPixels(row, 0, width, 0, i, width, 1);
            for (int j = 0; j < width; j++) {
                // Get information about the current pixel
                src_pix = row[j];
                
                // Determine the corresponding location of the overlay
                // (it won't necessarily be a corresponding pixel)
                int oX = j % overlayWidth;
                int oY = i % overlayHeight;
                // Get the over pixel. We only use the red part.
                over_pix = (overlayPixels[oX + (oY * overlayWidth)] >> 16) & 0xFF;
                
                // Calculate the Perceptual Luminance in (0.0f ... 1.0f)
                vLum = luminance(src_pix) / 255.0f;
                sLum = over_pix / 255.0f;
                // Blend more strongly where the pixel is darker
                intensity = (1.0f - vLum) * (1.0f - vLum);
                intensity = (0.1f + intensity * 0.15f); // change range to: 0.10f ...  0.25f
                
                // Alpha comes from src. The loop then ORs in red, green and blue.
                row[j] = (src_pix & 0xFF000000);
                for (int offset = 16; offset >= 0; offset -= 8) {
                    // Channel 200, overlay 255 and intensity 0.1 give 180 + 25.5, truncated to
                    // 205.
                    out_pix = (int)((((src_pix >> offset) & 0xFF) * (1.0f - intensity)) + (sLum * intensity * 255.0f));
                    out_pix = clamp(out_pix);
                    row[j] |= out_pix << offset;
                }
                
            }
            src.setPixels(row, 0, width, 0, i, width, 1);
        }
    }
}
