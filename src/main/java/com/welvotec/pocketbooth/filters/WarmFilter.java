package com.welvotec.pocketbooth.filters;

/**
 * Red is replaced by a weighted mix n. Green is then computed from n, and blue from n and the new
 * green, so the order of these steps changes the result.
 */
public final class WarmFilter extends PixelFilter {
    // Mixes the channels into a warm tone, each new channel feeding the next
    @Override
    final int filterPixel(int pixel) {
        int r = (pixel >> 16) & 0xff;
        int g = (pixel >> 8) & 0xff;
        int b = (pixel) & 0xff;
        
        // The weights sum to 371, so n can pass 255. White gives 371*255>>8 = 369, which is
        // clamped before it feeds green and blue.
        int n = ((127 * r) + (196 * g) + (48 * b)) >> 8;
        n = clamp(n);
        g = ((175 * g) + (89 * n) + (43 * b)) >> 8;
        g = clamp(g);
        b = ((33 * b) + (69 * n) + (136 * g)) >> 8;
        b = clamp(b);
        
        // n takes the red slot, and the source alpha is carried over unchanged.
        return (n << 16) | (g << 8) | b | (pixel & 0xff000000);
    }
}
